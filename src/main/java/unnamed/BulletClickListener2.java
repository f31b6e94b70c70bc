/*
 * Click handler for the bullet toggle: it turns the button's checked state into a bullet level and
 * passes that level to the toolbar's editor callback.
 */
package unnamed;

import android.view.View;

final class BulletClickListener2 implements View.OnClickListener {
	 BulletClickListener2(ParagraphToolbar panel) {
		this.panel = panel;
	}

	@Override
    public final void onClick(View v) {
        if (panel.bulletButton.isChecked()) {
            // A remembered level outside 1..9 falls back to 1, so a stored 105 becomes 1. Turning
            // bullets on also unchecks numbering.
            panel.lastBulletLevel = panel.lastBulletLevel > 0 && panel.lastBulletLevel <= 9 ? panel.lastBulletLevel : 1;
            panel.bulletLevel = panel.lastBulletLevel;
            panel.numberingButton.setChecked(false);
        } else {
            panel.bulletLevel = 0;
        }

        if (panel.callback != null)
            panel.callback.setBulletLevel(panel.bulletLevel);
    }

	private ParagraphToolbar panel;
}
