/*
 * Opens the sub toolbar for a fixed position, anchored at the tapped view. A tap on the anchor of
 * the open sub toolbar only closes it; a tap elsewhere closes it and opens the new one.
 */
package unnamed;

import android.view.View;

import com.qo.android.quickcommon.actionbar.QOStaticActionBar;

public final class ActionBarSubClickListener implements View.OnClickListener {
    private QOStaticActionBar actionBar;
    private int position;

    public ActionBarSubClickListener(QOStaticActionBar actionBar, int p) {
        this.actionBar = actionBar;
        this.position = p;
    }

    public final void onClick(View view) {
        if (actionBar.isSubToolbarShowing()) {
            actionBar.hideSubToolbar();
            if ((actionBar.subToolbar == null) || (actionBar.subToolbar.anchorView.getId() == view.getId())) {
                return;
            }
            actionBar.showSubToolbar(position, view);
        } else {
            actionBar.showSubToolbar(position, view);
        }
    }
}
