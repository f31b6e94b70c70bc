/*
 * Stores the lock state and, when the box is checked, the width-minus-height offset that the
 * seek-bar listeners keep.
 */
package unnamed;

import android.widget.CompoundButton;

final class LockCheckListener implements CompoundButton.OnCheckedChangeListener {

    private ResizeImageDialog owner;

    LockCheckListener(ResizeImageDialog owner) {
        this.owner = owner;

    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean onChecked) {
        if (onChecked) {
            // Example: width 80 and height 50 give 30.
            owner.lockOffset = owner.size.width - owner.size.height;
        }
        owner.locked = onChecked;
    }

}
