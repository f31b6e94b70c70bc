/*
 * Keeps the folders opened below the root as a stack in path. The last of them, or the root, is
 * the folder that load requests from the engine and handleResponse shows. A tapped folder is
 * pushed and the up entry pops, each followed by a new load. Copy and Move return the folder shown
 * at that moment, and a failed listing ends the activity.
 */
package com.lormelio.mx.tablet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.MxResponseListener;

import java.util.ArrayList;

import com.lormelio.mx.ErrorHandler;

/**
 * Picks the folder of a remote account that files dragged onto the account go to. It browses
 * the account's folders from the root in the intent's data ("[..]" goes up); Copy returns result
 * 8 and Move result 9, with the folder shown as data and the files, their source folder and the
 * folder's restrictions as extras. A listing that fails returns result 40 with its message.
 */
public class FileBrowserListActivity extends Activity implements MxResponseListener {
    /**
     * Empty at the root; each entry is a folder opened inside the previous one.
     */
    private final ArrayList<MxFile> path = new ArrayList<MxFile>();
    private ListView listView;
    private Uri rootUri;
    private MxEngine$Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId("tbl_filebrowser_list_activity"));
        setTitle(getIntent().getStringExtra("name"));
        rootUri = getIntent().getData();
        listView = (ListView) findViewById(ResourceHelper.getViewId("list_layout"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MxFile folder = (MxFile) parent.getItemAtPosition(position);
                // A null item is the up entry, which handleResponse puts first whenever path is
                // not empty, so the pop always has an entry to remove.
                if (folder == null) {
                    path.remove(path.size() - 1);
                } else {
                    path.add(folder);
                }
                load();
            }
        });
        findViewById(ResourceHelper.getViewId("copy_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(8);
            }
        });
        findViewById(ResourceHelper.getViewId("move_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(9);
            }
        });
        load();
    }

    private Uri currentUri() {
        // After opening A and then B inside it, the current folder is B; with path empty it is the
        // root from the intent.
        return path.isEmpty() ? rootUri : path.get(path.size() - 1).getUri();
    }

    private void load() {
        // A listing still running is cancelled before the next one starts.
        if (request != null) {
            request.cancel();
        }
        MxEngine engine = ((MxApplication) getApplication()).getEngine();
        request = engine.requestChildren(currentUri(), this);
    }

    @Override
    public void handleResponse(Object response) {
        ArrayList<MxFile> folders = new ArrayList<MxFile>();
        if (!path.isEmpty()) {
            // The null entry is the way up, offered only below the root.
            folders.add(null);
        }
        for (MxFile file : (MxFile[]) response) {
            // Only folders are listed; plain files are skipped.
            if (file.isDirectory()) {
                folders.add(file);
            }
        }
        listView.setAdapter(new FileBrowserListAdapter(this, folders));
    }

    @Override
    public void handleError(Exception e) {
        Intent data = new Intent();
        data.putExtra("com.lormelio.android.ErrorMsg", ErrorHandler.getErrorMessage(this, e,
                getString(ResourceHelper.getStringId("error_folder_not_found"))));
        // Any failed listing, even in a subfolder, closes the picker instead of letting the user
        // go back.
        setResult(40, data);
        finish();
    }

    private void finishWith(int resultCode) {
        Intent data = new Intent();
        data.setData(currentUri());
        // At the root the restrictions come from the intent; deeper down they are those of the
        // folder shown.
        data.putExtra("com.lormelio.android.Restrictions",
                path.isEmpty() ? getIntent().getStringArrayExtra("com.lormelio.android.Restrictions")
                        : path.get(path.size() - 1).getRestrictions());
        // The source folder and the file list pass unchanged from the starting intent to the
        // result.
        data.putExtra("com.lormelio.android.SrcUri", (android.os.Parcelable) getIntent().getParcelableExtra("com.lormelio.android.SrcUri"));
        data.putExtra("com.lormelio.android.Files", getIntent().getSerializableExtra("com.lormelio.android.Files"));
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }
}
