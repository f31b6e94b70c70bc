/*
 * Shows one row per account in the account manager, labelled with the service name and the
 * account's display name, as in "Service (name)". Row positions index the accounts array kept from
 * onCreate. A pick passes the account URI, the service name and the files to the share form. The
 * form's result, whatever it is, becomes this activity's result.
 */
package com.lormelio.mx.remote;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qo.android.R;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.remote.Account;

import java.util.ArrayList;

/**
 * Lists the accounts that files can be shared through; picking one opens the share form
 * (ShareActivity) for the files in the extra "com.lormelio.android.Files". Finishes with the
 * share form's result.
 */
public class ShareServiceListActivity extends ListActivity {

    static final int REQUEST_SHARE = 1;

    private Account[] accounts;
    private ArrayList files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_list_activity);
        setTitle(R.string.activity_title_share_services);
        // The file list is handed to the share form as is; this activity never reads it.
        files = (ArrayList) getIntent().getSerializableExtra("com.lormelio.android.Files");
        // The accounts are read once, so accounts added while this screen is open do not appear.
        accounts = ((MxApplication) getApplication()).getAccountManager().getAccountList();
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            names[i] = accounts[i].getService().getName() + " (" + accounts[i].getDisplayName(this) + ")";
        }
        setListAdapter(new ArrayAdapter<String>(this, R.layout.service_list_item_text, android.R.id.text1, names));
        ((TextView) findViewById(android.R.id.empty)).setText(R.string.error_no_services_available);
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        Account account = accounts[position];
        startActivityForResult(ShareActivity.getShareIntent(this, account.getAccountUri(), account.getService().getName(),
                files), REQUEST_SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE) {
            // Any result, a cancel included, is forwarded, and the list closes.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false keeps the search key from doing anything here.
        return false;
    }
}
