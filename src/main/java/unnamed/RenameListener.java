/*
 * Dialog button handler that renames a remote account on the file manager screen. A non-blank
 * trimmed name produces a copy of the account under that name, which replaces the old account in
 * the account manager. The engine's sources are then updated, the owner reloads its folder, and
 * the owner navigates to the renamed account's root.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.remote.Account;
import com.lormelio.mx.tablet.FileManagerActivity;

/**
 * Confirmed new name of a remote account: the account is stored under the name typed, and the
 * storage list shows it.
 */
public final class RenameListener implements DialogInterface.OnClickListener {
    private final FileManagerActivity activity;
    private final EditText nameField;
    private final Account account;
    private final FileManagerActivity owner;

    public RenameListener(FileManagerActivity activity, EditText nameField, Account account, FileManagerActivity owner) {
        this.activity = activity;
        this.nameField = nameField;
        this.account = account;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameField.getText().toString().trim();
        // Blank input, spaces included after trimming, returns without any change.
        if (name.length() == 0) {
            return;
        }
        Account renamed = new Account(account.getService(), account.getAccountId(), name, account.getAccountAccess(),
                account.getRootFolderId(), account.isPublisher(), account.getRootRestrictions());
        ((MxApplication) activity.getApplication()).getAccountManager().replaceAccount(account, renamed);
        // The engine is updated after the replacement and before the reload and navigation.
        activity.getEngine().updateSources();
        FileManagerActivity.reloadFolder(owner);
        // Navigation uses the root of the new instance, not the old one.
        FileManagerActivity.navigateTo(owner, renamed.getRootUri());
    }
}
