/*
 * After each edit, parses the dialog's angle field, stores the angle in the owner's size and
 * pushes that size to the preview.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/** The angle typed in the resize dialog (0 to 359; anything else counts as 0) turns the preview. */
final class AngleTextWatcher implements TextWatcher {

    private final ResizeImageDialog owner;

    AngleTextWatcher(ResizeImageDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable text) {
        int angle;
        try {
            angle = Integer.parseInt(text.toString().trim());
        } catch (NumberFormatException e) {
            // Non-numeric text such as "4a", or a blank field, falls back to 0 rather than
            // throwing.
            angle = 0;
        }
        // Out-of-range values reset to 0 rather than wrapping, so both 360 and -90 give 0.
        owner.size.angle = angle >= 0 && angle < 360 ? angle : 0;
        owner.preview.setImageSize(owner.size);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
