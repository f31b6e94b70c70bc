/*
 * SimpleCallback whose call finishes the owning QuickwordHandler's activity, as used for the
 * update check.
 */
package unnamed;

final class FinishCallback implements SimpleCallback {
    private QuickwordHandler owner;

    FinishCallback(QuickwordHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void call() {
        owner.activity.finish();
    }
}
