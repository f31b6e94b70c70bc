package unnamed;

import com.qo.android.base.ResourceHelper;
import android.view.View;

import com.qo.android.quickpoint.Quickpoint;

/**
 * Click listener that opens the image source dialog for changing an image.
 */
public final class ChangeImageClickListener implements View.OnClickListener {

    private Quickpoint quickpoint;
    private boolean showChangeImage;

    /**
     * Constructs new listener for Quickpoint instance.
     * 
     * @param q
     *            quickpoint instance
     */
    public ChangeImageClickListener(Quickpoint q) {
        quickpoint = q;

        // Always true here, so every click sets the picker insert flag and uses the change image
        // title.
        showChangeImage = true;
    }

    @Override
    public final void onClick(View v) {
        Quickpoint.setPickerInsertFlag(quickpoint, showChangeImage);

        // With the flag set the dialog gets the change image title, otherwise a null title.
        String title = showChangeImage ? quickpoint.getString(ResourceHelper.getStringId("change_image"))
                : null;

        ImageSourceDialog imageSourceDialog = new ImageSourceDialog(quickpoint, title);
        // The dialog is shown only if it was built and has at least one source item.
        if (imageSourceDialog.dialog != null) {
            if (imageSourceDialog.items.size() > 0) {
                imageSourceDialog.dialog.show();

            }
        }
    }
}
