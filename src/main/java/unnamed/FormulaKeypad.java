/*
 * Wires an on-screen keypad to the spreadsheet's formula bar. Each operator or symbol button
 * inserts its character at the bar's cursor through insertText, and backspace sends a delete key
 * to the bar. The constructor also finds the replace panel and starts it hidden, and
 * isPanelVisible reports whether something has shown it since.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.text.Selection;
import android.view.View;
import android.widget.Button;

import com.qo.android.quickcommon.dialogs.ReplacePanel;
import com.qo.android.quicksheet.QSBarControl;
import com.qo.android.quicksheet.QSBarControl;
import com.qo.android.quicksheet.Quicksheet;

import java.util.ArrayList;

public final class FormulaKeypad {
    /**
     * Formula bar that every button listener of this keypad edits.
     */
    public QSBarControl target;
    private ArrayList items = new ArrayList();
    public ReplacePanel replacePanel;
    private Quicksheet sheet;

    public FormulaKeypad(Quicksheet qs, QSBarControl editTextTarget) {
        this.sheet = qs;
        this.target = editTextTarget;
        this.replacePanel = (ReplacePanel) this.sheet.findViewById(ResourceHelper.getViewId("replacePanel"));
        // The panel starts as GONE, so isPanelVisible stays false until something sets it VISIBLE.
        this.replacePanel.setVisibility(View.GONE);
        // The sheet is handed to the panel only when it is a QuicksheetScreen.
        if (this.sheet instanceof QuicksheetScreen)
            this.replacePanel.setSheet(this.sheet);
        ((Button) this.sheet.findViewById(ResourceHelper.getViewId("button_plus"))).setOnClickListener(
                new PlusButtonListener(this));
        ((Button) this.sheet.findViewById(ResourceHelper.getViewId("button_minus")))
                .setOnClickListener(new MinusButtonListener(this));
        ((Button) this.sheet.findViewById(ResourceHelper.getViewId("button_divide"))).setOnClickListener(
                new DivideButtonListener(this));
        ((Button) this.sheet.findViewById(ResourceHelper.getViewId("button_multiply")))
                .setOnClickListener(new MultiplyButtonListener(this));
        ((Button) this.sheet.findViewById(ResourceHelper.getViewId("button_comma")))
                .setOnClickListener(new CommaButtonListener(this));
        ((Button) this.sheet.findViewById(ResourceHelper.getViewId("button_dollar")))
                .setOnClickListener(new DollarButtonListener(this));
        ((Button) this.sheet.findViewById(ResourceHelper.getViewId("button_exclam")))
                .setOnClickListener(new ExclamButtonListener(this));
        ((Button) this.sheet.findViewById(ResourceHelper.getViewId("button_colon"))).setOnClickListener(
                new ColonButtonListener(this));
        ((Button) this.sheet.findViewById(ResourceHelper.getViewId("button_backspace")))
                .setOnClickListener(new BackspaceButtonListener(this));
    }

    public final void insertText(String text) {
        // Without a bar view there is no cursor to insert at, so the call does nothing.
        if (this.target.getBarView() != null) {
            int curPos = this.target.getBarView().getSelectionStart();
            StringBuilder textBuilder = new StringBuilder(this.target.getText());
            // getSelectionStart gives -1 when there is no selection and could lie past the end;
            // clamping keeps the insert within 0..length.
            if (curPos > textBuilder.length())
                curPos = textBuilder.length();
            if (curPos < 0)
                curPos = 0;
            textBuilder.insert(curPos, text);
            // Moves the caret one place past the insertion point, which lands right after the
            // single characters the keypad passes. For example, "A1" with the caret at 2 plus "+"
            // gives "A1+" with the caret at 3.
            curPos++;
            this.target.setText((CharSequence) textBuilder.toString());
            Selection.setSelection(this.target.getBarView().getEditableText(), curPos);
        }
    }

    public final boolean isPanelVisible() {
        return this.replacePanel.getVisibility() == View.VISIBLE;
    }
}
