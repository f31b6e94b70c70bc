/*
 * Dialog click listener for the font tab's size list. The tapped index picks a size string from
 * the list the listener was built with, the tab applies that size, and the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;

import com.qo.android.quickword.ui.QWBaseFontFormatTab$2;

import java.util.List;

/** The size picked in the font tab's size list: the tab shows it and the text takes it. */
public final class BaseFontFaceChoiceListener implements DialogInterface.OnClickListener {
    private final QWBaseFontFormatTab$2 owner;
    private final List faces;

    public BaseFontFaceChoiceListener(QWBaseFontFormatTab$2 owner, List faces) {
        this.owner = owner;
        this.faces = faces;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.setFontFace((String) faces.get(which));
        dialog.dismiss();
    }
}
