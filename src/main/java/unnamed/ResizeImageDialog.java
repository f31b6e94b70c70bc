package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qo.android.quickword.Quickword;
import com.qo.android.quickword.dialogs.PreviewImageView;

import java.util.Locale;

/**
 * Dialog to resize and rotate an image.
 * 
 * After confirmation the new size is passed to the listener.
 */
public final class ResizeImageDialog {

    ImageSize size = new ImageSize();
    /**
     * Offset of the height from the width, taken when the lock checkbox is checked.
     */
    int lockOffset = 0;
    public ResizeListener listener;
    private Drawable image;
    private String title = "";
    /**
     * Last state of the lock checkbox.
     */
    boolean locked = true;
    private int orientation = 0;

    private Locale locale;

    private float scale;

    Dialog dialog;
    private View view;
    private FrameLayout container;
    private TextView widthLabel;
    private TextView heightLabel;
    EditText angleField;
    SeekBar widthSeekBar;
    SeekBar heightSeekBar;
    CheckBox lockCheckBox;

    PreviewImageView preview;

    Button rotateLeftButton;
    Button rotateRightButton;

    private String fileName;

    /**
     * @param context
     *            The context from which the dialog is started
     * @param image
     *            The image to display in the preview pane
     * @param fileName
     *            The name of the image, or null
     * @param page
     *            The page of the image
     * @param scale
     *            The current scale of the image
     */
    public ResizeImageDialog(Context context, Drawable image, String fileName, PageInfo page, float scale) {
        this.image = image;

        // Remember the locale in order to recognize a later locale change.
        this.locale = Quickword.getInstance().getResources().getConfiguration().locale;

        setupViews(context, page, scale);

        // Build the dialog:
        this.fileName = fileName;
        this.title = (fileName == null ? context.getString(ResourceHelper.getStringId("resize_image"))
            : context.getString(ResourceHelper.getStringId("resize")) + " " + fileName);
        buildDialog(context);
        updateContainer();

        // Copy the size and calculate each value in percent
        ImageSize imageSize = new ImageSize();
        // Scales of 1 or more keep the ImageSize default; smaller ones become percent, e.g. 0.5
        // gives 50.
        if (scale < 1f) {
            imageSize.width = (int) (scale * 100);
            imageSize.height = (int) (scale * 100);
        }
        this.size = imageSize;

        widthSeekBar.setProgress(size.width);
        heightSeekBar.setProgress(size.height);
        updateLabels();
        preview.setImageSize(size);

    }

    /**
     * This builds the dialog with the given context.
     * When a dialog exists, it will be overwritten.
     * 
     * @param context The context in which to build the dialog
     */
    private void buildDialog(Context context) {
        // The FrameLayout holds the view, so that it can be removed from its parent.
        container = new FrameLayout(context);

        // Build the dialog with the FrameLayout as its content.
        dialog = new AlertDialog.Builder(context).setTitle(title)
            .setView(container)
            .setPositiveButton(android.R.string.ok, new ResizeOkListener(this))
            .setNegativeButton(ResourceHelper.getStringId("format_cancel"), new ResizeCancelListener(this))
            .create();
    }

    /**
     * Sets up the views of the resize image dialog
     */
    private void setupViews(Context context, PageInfo page, float scale) {
        this.scale = scale;
        // Construct the resize dialog
        view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("dlg_qw_resize_image"), null);

        orientation = Quickword.getInstance().getResources().getConfiguration().orientation;

        // Initialize the controls
        preview = (PreviewImageView) view.findViewById(ResourceHelper.getViewId("img_preview"));
        preview.init(image, this, page, scale);

        widthSeekBar = (SeekBar) view.findViewById(ResourceHelper.getViewId("seekbar_width"));
        heightSeekBar = (SeekBar) view.findViewById(ResourceHelper.getViewId("seekbar_height"));
        widthLabel = (TextView) view.findViewById(ResourceHelper.getViewId("tv_width"));
        heightLabel = (TextView) view.findViewById(ResourceHelper.getViewId("tv_height"));

        lockCheckBox = (CheckBox) view.findViewById(ResourceHelper.getViewId("checkbox_lock"));
        lockCheckBox.setText(ResourceHelper.getStringId("lock"));
        lockCheckBox.setChecked(this.locked);

        // Add the listeners
        lockCheckBox.setOnCheckedChangeListener(new LockCheckListener(this));
        widthSeekBar.setOnSeekBarChangeListener(new WidthSeekListener(this));
        heightSeekBar.setOnSeekBarChangeListener(new HeightSeekListener(this));

        angleField = (EditText) view.findViewById(ResourceHelper.getViewId("et_angle"));
        angleField.addTextChangedListener(new AngleTextWatcher(this));

        rotateLeftButton = (Button) view.findViewById(ResourceHelper.getViewId("btn_rotate_left"));
        rotateRightButton = (Button) view.findViewById(ResourceHelper.getViewId("btn_rotate_right"));

        // Handle clicks and long clicks on the rotate buttons
        rotateLeftButton.setOnClickListener(new RotateLeftClickListener(this));
        rotateLeftButton.setLongClickable(true);
        rotateLeftButton.setOnLongClickListener(new RotateLeftLongClickListener(this));

        rotateRightButton.setOnClickListener(new RotateRightClickListener(this));
        rotateRightButton.setLongClickable(true);
        rotateRightButton.setOnLongClickListener(new RotateRightLongClickListener(this));

    }

    /**
     * Sets both seek bars to the current size
     */
    static void updateSeekBars(ResizeImageDialog resizeDialog) {
        resizeDialog.widthSeekBar.setProgress(resizeDialog.size.width);
        resizeDialog.heightSeekBar.setProgress(resizeDialog.size.height);
    }

    /**
     * Decreases the angle by one degree, wrapping below 0
     */
    static void rotateLeft(ResizeImageDialog resizeDialog) {
        int angle = resizeDialog.size.angle - 1;
        // Example: 0 - 1 = -1 wraps to 359.
        int newAngle = angle < 0 ? angle + 360 : angle;
        resizeDialog.angleField.setText(Integer.toString(newAngle));
        resizeDialog.angleField.requestFocus();
    }

    /**
     * Increases the angle by one degree, wrapping at 360
     */
    static void rotateRight(ResizeImageDialog resizeDialog) {
        int angle = resizeDialog.size.angle + 1;
        // Example: 359 + 1 = 360 wraps to 0.
        int newAngle = angle >= 360 ? angle - 360 : angle;
        resizeDialog.angleField.setText(Integer.toString(newAngle));
        resizeDialog.angleField.requestFocus();
    }

    /**
     * Replaces the content of the container by the current view
     */
    private void updateContainer() {
        // The view must leave the old container before being added again, or addView fails because
        // it still has a parent.
        container.removeAllViews();
        container.addView(view);
    }

    /**
     * Updates the labels of width and height of the dialog
     */
    final void updateLabels() {
        widthLabel.setText(widthLabel.getContext()
            .getString(ResourceHelper.getStringId("width")) + ": " + size.width + " %");
        heightLabel.setText(heightLabel.getContext().getString(ResourceHelper.getStringId("height")) + ": "
            + size.height + " %");
    }

    public final void show() {
        // Keeps the keyboard hidden when the dialog opens, although it holds an angle field.
        dialog.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
    }

    /**
     * Updates the texts after a locale change, or rebuilds the dialog after an
     * orientation change.
     */
    public final void onConfigurationChanged() {

        // Check whether locale has changed.
        if (!this.locale.equals(Quickword.getInstance().getResources().getConfiguration().locale)) {
            // Update the labels.
            updateLabels();
            // Reset label of lock checkbox.
            lockCheckBox.setText(ResourceHelper.getStringId("lock"));

            // Reset title of dialog.
            this.title = (this.fileName == null ? dialog.getContext().getString(
                ResourceHelper.getStringId("resize_image")) : dialog.getContext()
                .getString(ResourceHelper.getStringId("resize")) + " " + fileName);
            dialog.setTitle(this.title);
            // Reset label of cancel button.
            ((AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).setText(
                ResourceHelper.getStringId("format_cancel"));

        }
        // Otherwise language has not changed.
        // Check whether the orientation has changed.
        else if (this.orientation != Quickword.getInstance().getResources().getConfiguration().orientation) {
            // Close and rebuild the dialog.

            // Cache the angle text and its cursor position.
            final Context context = dialog.getContext();
            final String angle = angleField.getText().toString();
            final int position = angleField.getSelectionStart();

            // Close the dialog.
            dialog.hide();

            final PageInfo page = DeviceUtils
                .toPageInfo(Quickword.getInstance().getPageControl().getCurrentPage());

            // Build view as for the construction
            setupViews(context, page, this.scale);
            widthSeekBar.setProgress(size.width);
            heightSeekBar.setProgress(size.height);
            preview.setImageSize(size);
            angleField.setText(Integer.toString(size.angle));
            updateLabels();

            // Rebuild the dialog if required
            if (Quickword.getInstance().needsDialogRebuild()) {
                buildDialog(Quickword.getInstance());
            }

            // Show the Dialog again:
            updateContainer();
            show();

            // The cursor is restored only if the rebuilt text equals the cached text, so the
            // position stays in range.
            if (angle.equalsIgnoreCase(Integer.toString(size.angle))) {
                angleField.setSelection(position);
            }
        }

        // Stored last, so each change is detected only once.
        this.locale = Quickword.getInstance().getResources().getConfiguration().locale;

    }

}
