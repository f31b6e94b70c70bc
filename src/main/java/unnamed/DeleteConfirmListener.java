/*
 * Removes a remote account once the user confirms, then brings the file manager back to a valid
 * location.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.remote.Account;
import com.lormelio.mx.tablet.FileManagerActivity;

/**
 * Confirmed deletion of a remote account: the account is forgotten, the storage list is built
 * again and the first storage opens.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final FileManagerActivity activity;
    private final Account account;

    public DeleteConfirmListener(FileManagerActivity activity, Account account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((MxApplication) activity.getApplication()).getAccountManager().deleteAccount(account);
        // The engine's sources are updated after the deletion, so the account's storage drops out
        // before the folder reloads.
        activity.getEngine().updateSources();
        FileManagerActivity.reloadFolder(activity);
        // A null target is what sends the view to the first storage, since the current one may
        // have been the deleted account.
        FileManagerActivity.navigateTo(activity, null);
    }
}
