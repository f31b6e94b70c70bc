/*
 * Holds at most one bar and forwards refresh to its relayout; before setBar, or after
 * setBar(null), refresh does nothing.
 */
package unnamed;

/**
 * Where the workbook's sheets bar is laid out: refreshing it shows the bar's tabs again (after a
 * sheet was added, removed or renamed).
 */
public final class SheetsBarLayout {
    private SheetsBar bar;

    public final void setBar(SheetsBar bar) {
        this.bar = bar;
    }

    public final void refresh() {
        if (bar != null) {
            bar.relayout();
        }
    }
}
