/*
 * Back button of the function picker: in the groups list it closes the popup and restores the
 * activity menu; in a function list it clears the search and returns to the groups list.
 */
package unnamed;

import android.view.View;

final class BackClickListener2 implements android.view.View.OnClickListener {

    private FunctionBuilderPanel panel;

    BackClickListener2(FunctionBuilderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        if (panel.mode == 0) {
            panel.popup.hidePopup();
            panel.activity.restoreMenuState();
        } else {
            panel.searchBox.requestFocusFromTouch();
            panel.searchBox.setText("");
            panel.showAllGroups();
        }

        panel.clearButton.setVisibility(View.GONE);
    }
}
