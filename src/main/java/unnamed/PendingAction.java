/*
 * Holds a word-editor menu action as a Quickword instance and an action code, fixed at
 * construction, until some runnable carries it out.
 */
package unnamed;

import com.qo.android.quickword.Quickword;

/**
 * A menu action of the word editor kept to be run later (by a DelegatingRunnable).
 */
public final class PendingAction {

    public final Quickword quickword;
    public final int actionCode;

    public PendingAction(Quickword quickword, int actionCode) {
        this.quickword = quickword;
        this.actionCode = actionCode;
    }
}
