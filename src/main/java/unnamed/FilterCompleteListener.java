/*
 * Runs when the search filter finishes. In a function list with matches it selects and describes
 * the first match and enables OK; otherwise it shows the category hint and disables OK.
 */
package unnamed;

final class FilterCompleteListener implements android.widget.Filter.FilterListener {

    private FunctionBuilderPanel panel;

    FilterCompleteListener(FunctionBuilderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onFilterComplete(int count) {
        panel.adapter.notifyDataSetChanged();
        if (count > 0 && panel.mode == 1) {
            panel.adapter.setSelected(0);
            panel.onItemSelected(0);
            panel.okButton.setEnabled(true);
        } else {
            panel.clearDescription();
            panel.okButton.setEnabled(false);
        }
    }
}
