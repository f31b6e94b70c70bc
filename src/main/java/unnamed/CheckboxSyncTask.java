/*
 * Pushes the dialog's stored thousands-separator flag back into its checkbox when run.
 */
package unnamed;

final class CheckboxSyncTask implements Runnable {
    private NumberFormatDialog owner;

    CheckboxSyncTask(NumberFormatDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void run() {
        owner.thousandsSeparatorCheck.setChecked(owner.formatSpec.thousandsSeparator);
    }
}
