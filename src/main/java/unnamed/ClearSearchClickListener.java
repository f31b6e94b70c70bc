/*
 * Clears the search text; the change reaches the panel's onTextChanged, which refilters the list.
 */
package unnamed;

import android.view.View;

final class ClearSearchClickListener implements android.view.View.OnClickListener {

    private FunctionBuilderPanel panel;

    ClearSearchClickListener(FunctionBuilderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        panel.searchBox.setText("");
    }
}
