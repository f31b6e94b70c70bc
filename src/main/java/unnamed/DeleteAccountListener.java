/*
 * Removes an account after the user confirms, then rebuilds the accounts and the storage list.
 */
package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.FileSystemListActivity;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.remote.Account;

/**
 * OK in the delete-account question: the account goes and the storage list is drawn again.
 */
public final class DeleteAccountListener implements DialogInterface.OnClickListener {

    private final FileSystemListActivity activity;
    private final Account account;

    public DeleteAccountListener(FileSystemListActivity activity, Account account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((MxApplication) activity.getApplication()).getAccountManager().deleteAccount(account);
        // The accounts are refreshed before the list is rebuilt, so the list draws from the
        // updated accounts.
        FileSystemListActivity.refreshAccounts(activity);
        FileSystemListActivity.refreshList(activity, true);
    }
}
