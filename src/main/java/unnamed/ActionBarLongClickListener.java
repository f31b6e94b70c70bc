/*
 * Long-press handler that shows the toast for a fixed action bar position; returning true consumes
 * the press, so no click follows.
 */
package unnamed;

import android.view.View;

import com.qo.android.quickcommon.actionbar.QOStaticActionBar;

public final class ActionBarLongClickListener implements View.OnLongClickListener {
    private QOStaticActionBar actionBar;
    private int position;

    public ActionBarLongClickListener(QOStaticActionBar actionBar, int p) {
        this.actionBar = actionBar;
        this.position = p;
    }

    public final boolean onLongClick(View view) {
        actionBar.showItemToast(position);

        return true;
    }
}
