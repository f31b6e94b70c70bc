package unnamed;

import com.qo.android.quicksheet.QSBarView;
import com.qo.android.quicksheet.QSInlineView;

/**
 * The two fields that edit the selected cell: the editor over the cell itself and the formula
 * bar's text field. Before the cell's editor closes, it takes the bar's text.
 */
public final class InputPanel {
    public final QSInlineView editor;
    public final QSBarView editText;

    public InputPanel(QSInlineView editor, QSBarView editText) {
        this.editor = editor;
        this.editText = editText;
    }
}
