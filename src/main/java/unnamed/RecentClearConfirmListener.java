/*
 * Yes button of the clear-recent dialog: it empties the stored recent list, rebuilds the recent
 * view, which then has no rows, and hides the clear button.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

final class RecentClearConfirmListener implements android.content.DialogInterface.OnClickListener {

    private FunctionBuilderPanel panel;

    RecentClearConfirmListener(FunctionBuilderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = panel.recentStore.prefs.edit();
        editor.putString("Recent_functions", "");
        editor.commit();
        panel.showRecentGroup();
        panel.clearButton.setVisibility(View.GONE);
    }
}
