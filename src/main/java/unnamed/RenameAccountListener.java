/*
 * Dialog button handler that renames a remote account. It trims the typed name, builds a new
 * Account that copies every other property of the old one, and swaps it in through the
 * application's account manager. It then refreshes the activity's accounts and its list.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lormelio.mx.FileSystemListActivity;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.remote.Account;

/**
 * OK in the rename-account dialog: the account takes the typed name and the list shows it.
 */
public final class RenameAccountListener implements DialogInterface.OnClickListener {

    private final FileSystemListActivity activity;
    private final EditText nameField;
    private final Account account;

    public RenameAccountListener(FileSystemListActivity activity, EditText nameField, Account account,
                                 FileSystemListActivity owner) {
        this.activity = activity;
        this.nameField = nameField;
        this.account = account;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimming makes a name of only spaces count as empty, and an empty name leaves everything
        // unchanged.
        String name = nameField.getText().toString().trim();
        if (name.length() == 0) {
            return;
        }
        // The account is rebuilt rather than changed in place; every constructor argument except
        // the name comes from the old account.
        Account renamed = new Account(account.getService(), account.getAccountId(), name, account.getAccountAccess(),
                account.getRootFolderId(), account.isPublisher(), account.getRootRestrictions());
        ((MxApplication) activity.getApplication()).getAccountManager().replaceAccount(account, renamed);
        // The account manager is updated first, and only then are the accounts and the list
        // refreshed.
        FileSystemListActivity.refreshAccounts(activity);
        FileSystemListActivity.refreshList(activity, true);
    }
}
