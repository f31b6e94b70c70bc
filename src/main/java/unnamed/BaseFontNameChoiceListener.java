package unnamed;

import android.content.DialogInterface;

import com.qo.android.quickword.ui.QWBaseFontFormatTab$3;

import java.util.List;

/** The font picked in the font tab's font list: the tab shows it and the text takes it. */
public final class BaseFontNameChoiceListener implements DialogInterface.OnClickListener {
    private final QWBaseFontFormatTab$3 owner;
    private final List names;

    public BaseFontNameChoiceListener(QWBaseFontFormatTab$3 owner, List names) {
        this.owner = owner;
        this.names = names;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.setFontName((String) names.get(which));
        dialog.dismiss();
    }
}
