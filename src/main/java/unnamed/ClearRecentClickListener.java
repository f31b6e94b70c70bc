/*
 * Clear-recent button handler: it asks for confirmation in a yes/no dialog, where Yes erases the
 * stored recent functions through RecentClearConfirmListener and No only dismisses the dialog.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.view.View;

final class ClearRecentClickListener implements android.view.View.OnClickListener {

    private FunctionBuilderPanel panel;

    ClearRecentClickListener(FunctionBuilderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        DialogHelper.createBuilder(panel.activity)
                .setMessage(panel.activity.getResources().getString(ResourceHelper.getStringId("clear_recent_list_request")))
                .setPositiveButton(android.R.string.yes, new RecentClearConfirmListener(panel))
                .setNegativeButton(android.R.string.no, new DismissClickListener2(panel))
                .create()
                .show();
    }
}
