/*
 * Shows a dialog whose text field holds the current sheet name, fully selected so that typing
 * replaces it. OK trims the text and runs check. On an error a long toast appears and the dialog
 * stays open; otherwise the dialog closes and, if the name changed, each listener gets
 * onSheetRenamed with the sheet's index. Cancel only closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quicksheet.Quicksheet;

import java.util.List;

/**
 * Asks for a sheet's new name (a double tap on the active tab). A name is taken when it is not
 * empty, has at most 31 characters, none of : \ / ? * [ ], and no other sheet has it (case aside);
 * the sheets bar's listeners are told of it.
 */
public final class RenameSheetDialog {
    /**
     * Inclusive limit on the trimmed name's chars: 31 passes and 32 fails.
     */
    private static final int MAX_LENGTH = 31;
    /**
     * Every character of this string is banned; the escaped backslash counts as one character.
     */
    private static final String FORBIDDEN = ":\\/?*[]";

    private final Quicksheet sheet;
    private final String oldName;
    private final int index;
    /**
     * May be null, in which case nobody is told of the rename; its elements are cast to
     * SheetActionListener.
     */
    private final List listeners;
    /**
     * Sheet names by index; the entry at index is the sheet being renamed and is skipped in the
     * duplicate test. It may be null.
     */
    private final List sheetNames;

    public RenameSheetDialog(Quicksheet sheet, String oldName, int index, List listeners, List sheetNames) {
        this.sheet = sheet;
        this.oldName = oldName;
        this.index = index;
        this.listeners = listeners;
        this.sheetNames = sheetNames;
    }

    public final void open() {
        final Dialog dialog = new Dialog(sheet);
        dialog.setTitle(ResourceHelper.getStringId("menu_dlg_rename_sheet"));
        dialog.setContentView(ResourceHelper.getLayoutId("dlg_qs_rename_sheet"));
        final EditText field = (EditText) dialog.findViewById(ResourceHelper.getViewId("new_sheet_name_edit_text"));
        field.setText(oldName);
        field.selectAll();
        ((Button) dialog.findViewById(ResourceHelper.getViewId("ok_rename"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = field.getText().toString().trim();
                int error = check(name);
                if (error != 0) {
                    // error is the string resource id that check returned.
                    Toast.makeText(sheet, error, Toast.LENGTH_LONG).show();
                    return;
                }
                dialog.dismiss();
                // Compared with exact case: renaming Sheet1 to SHEET1 passes check, because the
                // sheet's own index is skipped, and it still notifies the listeners.
                if (!name.equals(oldName) && listeners != null) {
                    for (int i = 0; i < listeners.size(); i++) {
                        ((SheetActionListener) listeners.get(i)).onSheetRenamed(index, name);
                    }
                }
            }
        });
        ((Button) dialog.findViewById(ResourceHelper.getViewId("cancel_rename"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // the string that says what is wrong with a name, or 0 when it can be taken.
    final int check(String name) {
        // Length is checked first, so an empty name never reaches the loops.
        if (name.length() == 0 || name.length() > MAX_LENGTH) {
            return ResourceHelper.getStringId("error_invalid_name");
        }
        for (int i = 0; i < name.length(); i++) {
            // For example, Q1/Q2 fails here on the slash.
            if (FORBIDDEN.indexOf(name.charAt(i)) >= 0) {
                return ResourceHelper.getStringId("error_invalid_name");
            }
        }
        // A null name list skips the duplicate test.
        for (int i = 0; sheetNames != null && i < sheetNames.size(); i++) {
            // Case is ignored, so sales clashes with Sales at another index, while the sheet's own
            // entry never clashes.
            if (i != index && name.equalsIgnoreCase((String) sheetNames.get(i))) {
                return ResourceHelper.getStringId("duplicate_sheet_name");
            }
        }
        return 0;
    }
}
