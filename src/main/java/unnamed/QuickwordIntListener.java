/*
 * Adapter from ItemSelectionListener to Quickword: each selected index is passed unchanged to
 * handleOptionsItem on the Quickword given at construction.
 */
package unnamed;

import com.qo.android.quickword.Quickword;

public final class QuickwordIntListener implements ItemSelectionListener {
    private Quickword quickword;

    @Override
    public final void onItemSelected(int i) {
        this.quickword.handleOptionsItem(i);
    }

    public QuickwordIntListener(Quickword quickword) {
        this.quickword = quickword;
    }
}
