/*
 * show inflates the dialog, fills in the current number already selected, and wires its OK and
 * Cancel buttons after the dialog is up. goTo checks the typed number against 1 to
 * getMaxNavigationNumber, and then either navigates and dismisses or shows a toast naming the
 * range. show creates field and dialog, so goTo has to run after it. The title and hint wording
 * depend on whether the document is navigated by slides.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qo.android.base.ResourceHelper;
import com.qo.android.dialogs.GoToDialog$3;
import com.qo.android.dialogs.GoToDialog$4;
import com.qo.android.quickcommon.INavigable;

/**
 * The Go To dialog of a paged document: asks for a page (or slide) number from 1 to the last and
 * takes the document there.
 */
public final class GoToDialogHost {

    private final Activity activity;
    private final INavigable navigable;
    public AlertDialog dialog;
    private EditText field;

    public GoToDialogHost(Activity activity, INavigable navigable) {
        this.activity = activity;
        this.navigable = navigable;
    }

    private boolean isSlides() {
        return navigable.getNavigationType() == INavigable.SLIDE_NAVIGATION_TYPE;
    }

    public void show() {
        View view = activity.getLayoutInflater().inflate(ResourceHelper.getLayoutId("dlg_goto"), null);
        field = (EditText) view.findViewById(ResourceHelper.getViewId("dlg_goto_field"));
        // The current number is filled in and selected, so typing replaces it.
        field.setText(String.valueOf(navigable.getCurrentNumber()));
        field.selectAll();
        String title = activity.getString(ResourceHelper.getStringId(isSlides() ? "menu_dlg_gotoslide" : "menu_dlg_gotopage"));
        dialog = new AlertDialog.Builder(activity).setTitle(title).setView(view)
            .setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null)
            .setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null).create();
        // The dialog's buttons exist only once it is shown, so show has to come before getButton.
        dialog.show();
        // The buttons' own listeners keep the dialog open on a number out of range.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new GoToDialog$4(this));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new GoToDialog$3(this));
    }

    /**
     * Goes to the number typed, when it is one of the document's; else says which numbers are.
     */
    public void goTo() {
        int max = navigable.getMaxNavigationNumber();
        int number;
        try {
            // Blank, non-numeric or too-large input becomes 0 and fails the range check; spaces
            // around the number are trimmed.
            number = Integer.parseInt(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            number = 0;
        }
        // With 12 pages, 12 navigates and closes the dialog, while 0 or 13 keep it open and show
        // the hint.
        if (number >= 1 && number <= max) {
            navigable.goTo(number);
            dialog.dismiss();
        } else {
            // The maximum is passed as the format argument, so the hint can name the last valid
            // number.
            String hint = activity.getString(ResourceHelper.getStringId(isSlides() ? "gotoslide_dlg_enter_slide_number" : "gotopage_dlg_enter_page_number"), max);
            Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
        }
    }
}
