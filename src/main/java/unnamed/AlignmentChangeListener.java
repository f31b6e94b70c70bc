/*
 * Turns a touched alignment cell into a paragraph alignment. It normalizes the code and updates
 * the grid and the justify button. It then sends a copy of the toolbar's format, carrying the new
 * alignment, to the format listener before storing that copy.
 */
package unnamed;

/**
 * The paragraph tab's alignment grid was set by a touch: the paragraphs take the alignment of the
 * column touched (left, center, right; the justified row justifies).
 */
final class AlignmentChangeListener implements AlignChangeListener {
    private ParagraphToolbar panel;

    AlignmentChangeListener(ParagraphToolbar toolbar) {
        this.panel = toolbar;
    }

    @Override
    public final void onNewAlign(int align) {
        // a paragraph has no vertical alignment: the code of the column's middle row stands for it
        int code = AlignmentUtils.codeOf(Math.max(0, AlignmentUtils.columnOf(align)), 1, AlignmentUtils.columnOf(align) < 0);
        // For example, a touch on 7 (right, top) becomes 8 (right, centre), and a justified code
        // such as 10 has column -1 and becomes 13.
        panel.alignmentView.setAlignment(code);
        panel.justifyButton.setChecked(code == 13);
        CharStyle fmt = panel.format.copy();
        ParagraphBuilder builder = new ParagraphBuilder();
        builder.alignment = code;
        fmt.setAlignment(new CharStyle(builder).getAlignment());
        // The listener gets the new format and the old one together, so panel.format must still
        // hold the old value until this call returns.
        panel.formatListener.onFormatChanged(fmt, panel.format);
        panel.format = fmt;
    }
}
