package unnamed;

import com.qo.android.quickword.Quickword;

/**
 * Forwards item selection straight to Quickword.
 */
public final class QuickwordIntListener implements ItemSelectionListener {
    private Quickword quickword;

    @Override
    public final void selectItem(int i) {
        this.quickword.selectItem(i);
    }

    public QuickwordIntListener(Quickword quickword) {
        this.quickword = quickword;
    }
}
