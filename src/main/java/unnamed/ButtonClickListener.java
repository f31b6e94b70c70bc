/*
 * Click listener for an actions-view button that answers a tap with a short toast of its hint.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.tablet.ActionsView;

/**
 * A tap on a button of the actions view: the buttons act on what is dragged onto them, so a tap
 * says how to use the button (the hint string).
 */
public final class ButtonClickListener implements View.OnClickListener {
    private final ActionsView view;
    private final int action;
    private final String hint;

    public ButtonClickListener(ActionsView view, int action, String hint) {
        this.view = view;
        this.action = action;
        this.hint = hint;
    }

    @Override
    public void onClick(View v) {
        // Toast.makeText gets the actions view's context and the int resource id that
        // ResourceHelper returns for the hint.
        Toast.makeText(view.getContext(), ResourceHelper.getStringId(hint), Toast.LENGTH_SHORT).show();
    }
}
