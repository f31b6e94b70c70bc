/*
 * Opens a text edit dialog for the current slide. The slide is looked up by the current index, and
 * a dialog is built only when that slide has a text adapter.
 */
package unnamed;

import android.view.View;

import com.qo.android.quickpoint.Quickpoint;
import com.qo.android.quickpoint.adapter.TextAdapter;

public final class ShowTextAdapterDialogClickListener implements View.OnClickListener {
    private Quickpoint quickpoint;
    private ShowTextAdapterDialogClickListener(Quickpoint quickpoint){
        this.quickpoint = quickpoint;
    }
    public ShowTextAdapterDialogClickListener(Quickpoint quickpoint, byte b) {
        this(quickpoint);
    }
    @Override public final void onClick(View v) {
        Slide slide = Quickpoint.getPresentation(quickpoint).getSlide(Quickpoint.getCurrentSlide(quickpoint));
        TextAdapter adapter = slide.getAdapter();
        if (adapter != null) {
            // The last argument is true outside the pro edition.
            EditTextDialog etd = new EditTextDialog(quickpoint, slide, adapter, !Quickpoint.isProEdition());
            // If the dialog was not created, nothing happens; otherwise it is registered with the
            // Quickpoint before it is shown.
            if (etd.dialog != null) {
                quickpoint.setEditDialog(etd);
                etd.dialog.show();
            }
        }
    }
}
