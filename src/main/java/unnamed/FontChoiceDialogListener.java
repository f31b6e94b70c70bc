/*
 * Dialog click handler for a font list: the tapped position indexes fonts, that name is stored on
 * the app's font picker before applyFont is called, and then the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;

import com.qo.android.quickword.Quickword;

final class FontChoiceDialogListener implements DialogInterface.OnClickListener {

    private EditorInputHandler editor;
    private String[] fonts;

    FontChoiceDialogListener(EditorInputHandler editor, String[] fonts) {
        this.editor = editor;
        this.fonts = fonts;
    }

    @Override
    public final void onClick(DialogInterface dlg, int position) {
        String selectedFont = fonts[position];
        Quickword.getInstance().getFontPicker().selectedFont = selectedFont;
        Quickword.getInstance().getFontPicker().applyFont();
        dlg.dismiss();
    }
}
