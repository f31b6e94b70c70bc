/*
 * Keeps the list of remote accounts in memory and mirrors it to a JSON array file. The constructor
 * records in a preference whether the file holds any accounts, then loads the file. addAccount and
 * removeAccount rewrite the whole file after each change. updateAccount and updateServices change
 * only the in-memory list, which reaches disk on the next add or remove. Lookups scan the list in
 * order and return the first match.
 */
package unnamed;

import com.qo.logger.Logger;
import android.content.Context;
import android.net.Uri;

import com.lormelio.mx.engine.remote.Account;
import com.lormelio.mx.engine.remote.Service;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountStore {

    /**
     * Raw list that holds only Account objects, so every read casts.
     */
    private final ArrayList accounts;

    private final File accountsFile;

    private static final String LOG_TAG = AccountStore.class.getSimpleName();

    public AccountStore(Context context, File accountsFile) {
        this.accountsFile = accountsFile;
        accounts = new ArrayList();
        // The file must be longer than two bytes because an empty store is saved as the two
        // characters "[]". A file left behind after removing the last account therefore counts as
        // not configured.
        boolean accountsFileExists = accountsFile.exists() && accountsFile.length() > 2;
        PreferenceUtils.setBooleanPref(context, "accounts_were_configured", accountsFileExists);

        loadAccounts();
    }

    /**
     * Rebuilds the list from the file, and a missing file leaves the list empty. Entries that are
     * not JSON objects are skipped silently, and objects that Account.fromJson rejects are logged
     * by index and skipped. Read and parse failures are only logged, so construction still
     * completes.
     */
    private void loadAccounts() {
        accounts.clear();
        if (!accountsFile.exists()) {
            return;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(accountsFile));
            String contents = StreamUtils.readAll(reader);
            JSONArray accountsJson = new JSONArray(contents);
            for (int i = 0; i < accountsJson.length(); i++) {
                JSONObject obj = accountsJson.optJSONObject(i);
                if (obj != null) {
                    Account account = Account.fromJson(obj);
                    if (account != null) {
                        accounts.add(account);
                    } else {
                        Logger.getLogger().info(LOG_TAG, "Could not create Account from accounts[" + i + "]");
                    }
                }
            }
        } catch (IOException e) {
            Logger.getLogger().warning(LOG_TAG, "Could read from accounts file " + accountsFile, e);
        } catch (JSONException e) {
            Logger.getLogger().warning(LOG_TAG, "Could not parse accounts JSON.", e);
        } finally {
            StreamUtils.closeQuietly(reader);
        }
    }

    /**
     * Replaces the whole file with the current list, since FileWriter truncates the file first.
     */
    private void saveAccounts() {
        JSONArray accountsJson = new JSONArray();
        try {
            Account account;
            // The update clause runs after each next(), so each account's JSON is appended in list
            // order. If toJson throws, the loop stops and the array built so far is still written
            // below.
            for (Iterator it = accounts.iterator(); it.hasNext(); accountsJson.put(account
                .toJson())) {
                account = (Account) it.next();
            }
        } catch (JSONException e) {
            Logger.getLogger().warning(LOG_TAG, "Could not write to accounts file " + accountsFile, e);
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(accountsFile));
            writer.write(accountsJson.toString());
        } catch (IOException e) {
            Logger.getLogger().warning(LOG_TAG, "Could not write to accounts file " + accountsFile, e);
        } finally {
            StreamUtils.closeQuietly(writer);
        }
    }

    public final Account findByUri(Uri fileUri) {
        Account account;
        for (Iterator it = accounts.iterator(); it.hasNext(); ) {
            account = (Account) it.next();
            if (fileUri.toString().indexOf(account.getBaseUri().toString()) == 0) {
                return account;
            }
        }
        return null;
    }

    /**
     * Despite the parameter name, this compares against the service id, and only enabled accounts
     * qualify.
     */
    public final Account findByName(String accountName) {
        Account account;
        for (Iterator i = accounts.iterator(); i.hasNext(); ) {
            account = (Account) i.next();
            if (account.isEnabled() && account.getService().getId().equals(accountName)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Get Service from the service name.
     *
     * @param serviceName
     *            the name of the Service
     * @return the Service having the service name if there is on else null
     */
    public final Service findServiceByName(String serviceName) {
        // Unlike findActiveService, this also includes disabled accounts.
        for (Iterator it = accounts.iterator(); it.hasNext();) {
            Account account = (Account) it.next();
            if (account.getService().getId().equals(serviceName)) {
                return account.getService();
            }
        }

        return null;
    }

    public final void removeAccount(Account account) {
        accounts.remove(account);
        saveAccounts();
    }

    public final void addAccount(Service service, String userName, String displayName,
        String password, String refreshToken, boolean enabled, String scopes[]) {
        Account account =
            new Account(service, userName, displayName, password, refreshToken, enabled, scopes);

        accounts.add(account);
        saveAccounts();
    }

    /**
     * Sets the token on every account with that user name and service id, skipping accounts whose
     * name, service or id is null. The file is not rewritten.
     */
    public final void updateAccount(String userName, String serviceId, String refreshToken) {
        for (Iterator iterator = accounts.iterator(); iterator.hasNext();) {
            Account account = (Account) iterator.next();
            if ((account.getUserName() != null) && (account.getService() != null)
                && (account.getService().getId() != null)
                && (account.getUserName().equals(userName))
                && (account.getService().getId().equals(serviceId))) {
                account.setRefreshToken(refreshToken);
            }
        }
    }

    /**
     * Replaces each account whose service id matches an entry in services with a copy bound to
     * that Service, keeping its other fields and its list position. Accounts with no match are
     * kept unchanged. If two entries share an id, the later one wins because each copy is made
     * from the previous result.
     */
    public final void updateServices(Service services[]) {
        ArrayList accountsI = new ArrayList();
        for (int j = 0; j < accounts.size(); j++) {
            Account account = (Account) accounts.get(j);
            String serviceID = account.getService().getId();
            Account updated = account;
            for (int i = 0; i < services.length; i++) {
                if (serviceID.equals(services[i].getId())) {
                    updated =
                        new Account(services[i], updated.getUserName(), updated.getDisplayName(), updated
                            .getPassword(), updated.getRefreshToken(),
                            updated.isEnabled(), updated.getScopes());
                }
            }

            accountsI.add(updated);
        }

        accounts.clear();
        accounts.addAll(accountsI);
    }

    public final boolean hasAccount(String serviceId, String userName) {
        Account account;
        for (Iterator it = accounts.iterator(); it.hasNext(); ) {
            account = (Account) it.next();
            // The service id must match exactly, while the user name comparison ignores case.
            if (account.getService().getId().equals(serviceId) && account.getUserName().equalsIgnoreCase(userName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a new array on each call, so writing to its slots does not change the list.
     */
    public final Account[] getAccounts() {
        return (Account[]) accounts.toArray(new com.lormelio.mx.engine.remote.Account[accounts.size()]);
    }

    public final Service findActiveService(String serviceName) {
        for (Iterator iterator = accounts.iterator(); iterator.hasNext();) {
            Account account = (Account) iterator.next();
            if (account.isEnabled() && account.getService().getId().equals(serviceName)) {
                return account.getService();
            }
        }

        return null;
    }

}
