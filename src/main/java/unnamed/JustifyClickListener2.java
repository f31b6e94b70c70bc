/*
 * Applies justified alignment when the justify button is clicked while checked, then leaves the
 * button checked.
 */
package unnamed;

import android.view.View;

 final class JustifyClickListener2 implements View.OnClickListener {
    JustifyClickListener2(ParagraphToolbar toolbar) {
        this.panel = toolbar;
    }

    @Override
    public final void onClick(View view) {
    	if(panel.justifyButton.isChecked()){
	        // The view, a copy of the format and formatListener all get alignment code 13.
	        // formatListener must be set, and it sees the new format and then the old one before
	        // format is replaced.
	        panel.alignmentView.setAlignment(13);
	        CharStyle fmt = panel.format.copy();
	        ParagraphBuilder builder = new ParagraphBuilder();
	        builder.alignment = 13;
	        fmt.setAlignment(new CharStyle(builder).getAlignment());
	        panel.formatListener.onFormatChanged(fmt, panel.format);
	        panel.format = fmt;
    	}
    	
    	// This runs on every click, so clicking the button cannot uncheck it.
    	panel.justifyButton.setChecked(true);
    }
    private ParagraphToolbar panel;
}
