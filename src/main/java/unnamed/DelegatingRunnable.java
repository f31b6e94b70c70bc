/*
 * Runnable that performs a pending action later, passing the held state's Quickword and action
 * code to Quickword.performAction.
 */
package unnamed;

import com.qo.android.quickword.Quickword;

public final class DelegatingRunnable implements Runnable {
    private PendingAction state;

    public DelegatingRunnable(PendingAction state) {
        this.state = state;
    }

    @Override
    public final void run() {
        Quickword.performAction(state.quickword, state.actionCode);
    }
}
