/*
 * Forwards a click to the listener QOStaticActionBar exposes for this bar, passing the view given
 * at construction instead of the clicked view; does nothing while that listener is null.
 */
package unnamed;

import android.view.View;

import com.qo.android.quickcommon.actionbar.QOStaticActionBar;

public final class ActionBarClickListener implements View.OnClickListener {
    private QOStaticActionBar actionBar;
    private View view;

    public ActionBarClickListener(QOStaticActionBar actionBar, View v) {
        this.actionBar = actionBar;
        this.view = v;
    }

    public final void onClick(View view) {
        if (QOStaticActionBar.getOnClickListener(actionBar) != null){
        	QOStaticActionBar.getOnClickListener(actionBar).onClick(this.view);
        }
    }
}
