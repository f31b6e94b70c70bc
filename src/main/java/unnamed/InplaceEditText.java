package unnamed;

import android.content.Context;
import android.text.method.KeyListener;
import android.widget.EditText;

/**
 * The text box editor's input field: it lies behind the page view, which shows the text box's
 * text and the caret; it holds the same text, so that each edit typed into it (FormulaEditWatcher)
 * is replayed on the text box.
 */
public final class InplaceEditText extends EditText {
    InplaceEditText(PageGestureHandler host, Context context, KeyListener keyListener, InplaceTextEditor editor) {
        super(context);
        setText(editor.textBox.getContents());
    }
}
