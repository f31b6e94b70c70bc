/*
 * Mirrors a level coming into the toolbar: it stores the level, checks the matching button and
 * forwards the level to the callback.
 */
package unnamed;

 final class BulletStateListener implements FormatChangeCallback {
	 BulletStateListener(ParagraphToolbar toolbar) {
		this.panel = toolbar;
	}

	public final void onValueChanged(int level) {
		panel.bulletLevel = level;
		if (panel.bulletLevel != 0) {
			// Level 0 is not stored, so switching bullets back on restores the level used before.
			panel.lastBulletLevel = panel.bulletLevel;
		}
		boolean flag = level > 0;
		boolean flag2 = flag && level <= 9;
		panel.bulletButton.setChecked(flag2);
		flag = level >= 101;
		flag2 = flag && level <= 109;
		// Levels outside 1..9 and 101..109, such as 10, leave both buttons unchecked. A level of
		// 105 checks only numbering.
		panel.numberingButton.setChecked(flag2);
		if (panel.callback != null) {
			panel.callback.setBulletLevel(level);
		}
	}

	private ParagraphToolbar panel;
}
