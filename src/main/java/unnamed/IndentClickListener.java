/*
 * Turns clicks on the four indent buttons into first-line or left indent steps on the toolbar's
 * active editor.
 */
package unnamed;

import android.view.View;

  final class IndentClickListener implements View.OnClickListener {
	  IndentClickListener(ParagraphToolbar toolbar) {this.panel = toolbar;}

	  public void onClick(View view)
	  {
	    // Nothing happens until activeFormat is set. The checks are independent ifs, not else-ifs,
	    // so a view held in two of the fields would trigger both steps.
	    if (panel.activeFormat != null) {
	      if (view == panel.firstLineDecreaseButton) {
	        panel.activeFormat.changeFirstLineIndent(false);
	      }

	      if (view == panel.firstLineIncreaseButton) {
	        panel.activeFormat.changeFirstLineIndent(true);
	      }

	      if (view == panel.decreaseIndentButton) {
	        panel.activeFormat.changeIndent(false);
	      }

	      if (view == panel.increaseIndentButton)
	        panel.activeFormat.changeIndent(true);
	    }
	  }
 private ParagraphToolbar panel;
}
