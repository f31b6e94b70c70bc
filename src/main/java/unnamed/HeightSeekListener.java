package unnamed;

import android.widget.SeekBar;

final class HeightSeekListener implements SeekBar.OnSeekBarChangeListener {

    private ResizeImageDialog owner;
    private boolean tracking;

    HeightSeekListener(ResizeImageDialog owner) {
        this.owner = owner;
        this.tracking = false;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count, so programmatic progress updates are ignored.
        if (tracking) {
            // If the lock is enabled, the mirrored size should be changed.
            if (owner.lockCheckBox.isChecked()) {
                // Width follows height plus the lock offset, clamped to 1..200.
                owner.size.width = owner.lockOffset + progress;
                // The size may neither be negative nor zero
                if (owner.size.width <= 0) {
                    owner.size.width = 1;
                }
                if (owner.size.width > 200) {
                    owner.size.width = 200;
                }
            }
            owner.size.height = (progress > 0 ? progress : 1);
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
