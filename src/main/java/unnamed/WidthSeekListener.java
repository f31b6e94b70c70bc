package unnamed;

import android.widget.SeekBar;

final class WidthSeekListener implements SeekBar.OnSeekBarChangeListener {

    private ResizeImageDialog owner;
    private boolean tracking;

    WidthSeekListener(ResizeImageDialog owner) {
        this.owner = owner;
        this.tracking = false;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count; updateSeekBars changes progress too and must not loop back here.
        if (tracking) {
            // If the lock is enabled, the mirrored size should be changed
            if (owner.lockCheckBox.isChecked()) {
                // Height follows width minus the lock offset, clamped to 1..200.
                owner.size.height = progress - owner.lockOffset;
                // The size may not be negative or zero
                if (owner.size.height <= 0) {
                    owner.size.height = 1;
                }
                if (owner.size.height > 200) {
                    owner.size.height = 200;
                }
            }
            owner.size.width = (progress > 0 ? progress : 1);
            owner.updateLabels();

            // Update the seek bars
            ResizeImageDialog.updateSeekBars(owner);

            // Update the image preview
            owner.preview.setImageSize(owner.size);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        this.tracking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.tracking = false;
    }
}
