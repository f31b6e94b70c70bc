/*
 * Background task that rebuilds the manager's account list from the accounts file. It empties the
 * shared list first. If the file exists, it then parses the file as a JSON array and appends one
 * Account for each element that converts. The manager starts this task from its constructor.
 */
package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.os.AsyncTask;

import com.lormelio.mx.engine.JSONUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IoUtils;

// Loads the saved accounts from the accounts file.
class AccountManager$1
        extends AsyncTask<Void, Void, Void>
{
    private AccountManager manager;

    AccountManager$1(AccountManager manager)
    {
        this.manager = manager;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // Clearing before the existence check means a missing file leaves the list empty rather
        // than holding old entries.
        manager.accounts.clear();
        if (manager.accountsFile.exists())
        {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(manager.accountsFile));
                JSONArray accountList = JSONUtils.parseAsJSONArray(reader);
                for (int i = 0; i < accountList.length(); i++) {
                    JSONObject jsonAccount = JSONUtils.safeGetJSONObject(accountList,i);
                    // Elements that are not JSON objects are skipped silently; only the conversion
                    // failures below are logged.
                    if (jsonAccount != null) {
                        Account account = Account.fromJSONObject(jsonAccount);
                        if (account != null)
                            manager.accounts.add(account);
                        else
                            Logger.getLogger().warning(AccountManager.TAG,"Could not create Account from accounts[" + i + "]");
                    }
                }
            } catch (IOException e) {
                Logger.getLogger().error(AccountManager.TAG,"Could read from accounts file " + manager.accountsFile, e);
            } catch (JSONException e) {
                Logger.getLogger().error(AccountManager.TAG, "Could not parse accounts JSON.", e);
            } finally {
                IoUtils.closeQuietly(reader);
            }

        }
        return null;
    }
}
