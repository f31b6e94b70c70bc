/*
 * Background task that serializes every account in the manager's list into a JSON array and
 * overwrites the accounts file with it. The manager starts a new one after each add, delete or
 * replace, so the file follows the in-memory list.
 */
package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.os.AsyncTask;

import com.lormelio.mx.engine.JSONUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.IoUtils;

// Writes the current accounts to the accounts file.
class AccountManager$2
        extends AsyncTask<Void, Void, Void>
{
    private AccountManager manager;

    AccountManager$2(AccountManager manager)
    {
        this.manager = manager;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // If converting an account throws, nothing is written, so the file keeps every account it
        // held.
        JSONArray accountList = new JSONArray();
        try {
            // The enhanced for walks a snapshot of the copy-on-write list, so an account added
            // during this loop is left out here but is written by the save that its own add
            // starts.
            for (Object o: manager.accounts) {
                Account a = (Account)o;
                accountList.put(a.toJSONObject());
            }
        } catch (JSONException e) {
            Logger.getLogger().error(AccountManager.TAG,"Could not write to accounts file " + manager.accountsFile, e);
            return null;
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(manager.accountsFile));
            writer.write(JSONUtils.toString(accountList));
        } catch (IOException e) {
            Logger.getLogger().error(AccountManager.TAG, "Could not write to accounts file " + manager.accountsFile, e);
        } finally {
            IoUtils.close(writer);
        }
        return null;
    }
}
