/*
 * Mutable holder for a Quickword reference; the no-argument constructor leaves the public field
 * null until it is assigned.
 */
package unnamed;

import com.qo.android.quickword.Quickword;

public final class QuickwordHolder {
    public Quickword quickword;

    public QuickwordHolder() {
    }

    public QuickwordHolder(Quickword wordView) {
        quickword = wordView;
    }
}
