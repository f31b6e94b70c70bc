/*
 * Reports a fixed position to an action bar's selection listener when its view is tapped; if a sub
 * toolbar is open, the tap closes it first.
 */
package unnamed;

import android.view.View;

import com.qo.android.quickcommon.actionbar.QOStaticActionBar;

public final class ActionBarItemClickListener implements View.OnClickListener {
    private QOStaticActionBar actionBar;
    private int position;

    public ActionBarItemClickListener(QOStaticActionBar actionBar, int p) {
        this.actionBar = actionBar;
        this.position = p;
    }

    public final void onClick(View view) {
        if (actionBar.isSubToolbarShowing()) {
            actionBar.hideSubToolbar();
            // Stop when there is no sub toolbar or the tapped view has the sub toolbar's anchor
            // id, so that tap only closes it.
            if ((actionBar.subToolbar == null) || (actionBar.subToolbar.anchorView.getId() == view.getId())) {
                return;
            }
            if (actionBar.listener != null) {
                actionBar.listener.onItemSelected(position);
            }
        } else {
            if (actionBar.listener != null) {
                actionBar.listener.onItemSelected(position);
            }
        }
    }
}
