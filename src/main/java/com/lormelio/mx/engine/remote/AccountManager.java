/*
 * Keeps the remote accounts in a thread-safe in-memory list backed by a JSON file. The constructor
 * records whether accounts were configured and starts the asynchronous load task. addAccount,
 * deleteAccount and replaceAccount change the list and then start the asynchronous save task,
 * while updateAccountAccess and updateServices change memory only. Lookups scan the list in order
 * and return the first match, or null when nothing matches.
 */
package com.lormelio.mx.engine.remote;

import android.content.Context;
import android.net.Uri;

import unnamed.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountManager
{
    /**
     * Preference key that the constructor sets from the state of the file on disk.
     */
    public static final String ACCOUNTS_WERE_CONFIGURED = "accounts_were_configured";

    /**
     * The load and save tasks read and change this list on background threads; each loop walks a
     * snapshot of it.
     */
    final CopyOnWriteArrayList accounts;
    final File accountsFile;
    static final String TAG = AccountManager.class.getSimpleName();

    public AccountManager(Context context, File f)
    {
        accountsFile = f;
        accounts = new CopyOnWriteArrayList();
        // A file of two bytes or less, such as one holding just "[]", counts as no accounts
        // configured; a longer file counts as configured even before it is parsed.
        PreferenceUtils.setBooleanPref(context, ACCOUNTS_WERE_CONFIGURED, accountsFile.exists() && accountsFile.length() > 2);

        // AsyncTask runs the load off the calling thread, so right after construction the list may
        // still be empty.
        new AccountManager$1(this).execute();
    }

    private void saveAccounts()
    {
        new AccountManager$2(this).execute();
    }
    
    /**
     * The service tag must match exactly but the account ID ignores case, so "Bob" finds a stored
     * "bob" under the same tag.
     */
    public boolean accountExists(String serviceTag, String accountId)
    {
        boolean exists = false;

        for (final Object account : accounts) {
            if (((Account) account).getService().getTag().equals(serviceTag) &&
                    ((Account) account).getAccountId().equalsIgnoreCase(accountId)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * The account is appended without a duplicate check.
     */
    public void addAccount(Account newAccount)
    {
        accounts.add(newAccount);
        saveAccounts();
    }

    public void addAccount(Service service, String accountId, String name, String accountAccess, String rootFolderId, boolean publisher, String[] rootRestrictions)
    {
        Account newAccount = new Account(service, accountId, name, accountAccess, rootFolderId, publisher, rootRestrictions);
        addAccount(newAccount);
    }

    public void deleteAccount(Account account)
    {
        // Removal relies on Account.equals; the save runs even when nothing matched.
        accounts.remove(account);
        saveAccounts();
    }

    public Account getAccount(String serviceTag)
    {
        Account ret = null;

        for (final Object account : accounts) {
            if (((Account) account).getService().getTag().equals(serviceTag)) {
                ret = (Account) account;
                break;
            }
        }

        return ret; 
    }
    
    public Account getAccountByFileUri(Uri fileUri)
    {
        Account ret = null;

        for (final Object account : accounts) {
            if (fileUri.toString().indexOf(((Account) account).getAccountUri().toString()) == 0) {
                ret = (Account) account;
                break;
            }
        }

        return ret;
    }

    public Account[] getAccountList()
    {
        return (Account[]) accounts.toArray(new Account[accounts.size()]);
    }

    /**
     * Both the publisher flag and the tag must match; getPublisherService below uses the same test
     * but returns the account's Service.
     */
    public Account getPublisherAccount(String serviceTag)
    {
        Account ret = null;

        for (final Object o: accounts) {
            if (((Account) o).isPublisher() && ((Account)o).getService().getTag().equals(serviceTag)) {
                ret = (Account)o;
                break;
            }
        }

        return ret;
    }

    public Service getPublisherService(String serviceTag)
    {
        Service ret = null;

        for (final Object account : accounts) {
            if (((Account) account).isPublisher() && ((Account) account).getService().getTag().equals(serviceTag)) {
                ret =  ((Account) account).getService();
                break;
            }
        }

        return ret;
    }

    public Service getService(String serviceTag)
    {
        Service ret = null;

        for (final Object account : accounts) {
            if (((Account) account).getService().getTag().equals(serviceTag)) {
                ret =  ((Account) account).getService();
                break;
            }
        }

        return ret;
    }

    /**
     * Replaces the first element equal to oldAccount in place, keeping its position, or appends
     * newAccount if none matches; a save follows in both cases.
     */
    public void replaceAccount(Account oldAccount, Account newAccount)
    {
        boolean replaced = false;
        // See if it is an existing account being replaced.
        for (int i = 0; !replaced && i < accounts.size(); i++) {
            // TODO: Perhaps a custom equals() that compares only service tag and account ID?
            if (accounts.get(i).equals(oldAccount)) {
                accounts.set(i, newAccount);
                replaced = true;
            }
        }
        // Else, add it as a new account
        if (!replaced)
            accounts.add(newAccount);

        saveAccounts();
    }

    /**
     * Sets the access on every matching account, not just the first. Matching is exact and
     * case-sensitive on the ID and compares serviceId with the service tag. Accounts with a null
     * ID or null service are skipped.
     */
    public void updateAccountAccess(String accountId, String serviceId, String newAccountAccess)
    {
        for (final Object account : accounts) {
            String tAccountId = ((Account) account).getAccountId();
            String tServiceTag = ((Account) account).getService() != null ? ((Account) account).getService().getTag() : null;
            if (tAccountId != null && ((Account) account).getService() != null && tServiceTag != null && tAccountId.equals(accountId) && tServiceTag.equals(serviceId)) {
                ((Account) account).setAccountAccess(newAccountAccess);
            }
        }
    }

    // TODO: Do we really want to overwrite an old service with a new service just because they have the same ID?
    public void updateServices(Service[] services)
    {

        // Builds a new list in which each account whose tag matches a given service is recreated
        // with that service and its other fields copied, keeping the order; if several services
        // share the tag, the last one wins.
        ArrayList updatedAccounts = new ArrayList();
        for (final Object o: accounts) {
            Account tAccount = (Account)o;
            String tServiceTag = tAccount.getService().getTag();
            for (Service s : services) {
                if (tServiceTag.equals(s.getTag())) {
                    // Create a new account with the new service.
                    tAccount = new Account(s,
                            tAccount.getAccountId(),
                            tAccount.getName(),
                            tAccount.getAccountAccess(),
                            tAccount.getRootFolderId(),
                            tAccount.isPublisher(),
                            tAccount.getRootRestrictions());
                }
            }
            updatedAccounts.add(tAccount);
        }
        accounts.clear();
        accounts.addAll(updatedAccounts);
    }
}
