package unnamed;

import com.qo.android.quickword.ui.QWBaseFontFormatTab$3;

import java.util.Comparator;

/** Orders the font tab's font names alphabetically, case aside. */
public final class BaseFontNameComparator implements Comparator<String> {
    public BaseFontNameComparator(QWBaseFontFormatTab$3 owner) {
    }

    @Override
    public int compare(String a, String b) {
        return a.compareToIgnoreCase(b);
    }
}
