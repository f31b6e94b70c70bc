/*
 * Shows the services the server offers in a list. On the phone, onCreate requests the list from
 * the engine and the response fills the adapter through setServices. A picked service opens the
 * phone or tablet credentials screen, and an OK result from it is passed on as this activity's
 * result. A request still in flight is cancelled when the activity is destroyed.
 */
package com.lormelio.mx.remote;

import com.qo.logger.Logger;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qo.android.R;
import com.lormelio.mx.ErrorHandler;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxResponseListener;
import com.lormelio.mx.engine.remote.Service;
import com.lormelio.mx.tablet.TabletCredentialsActivity;

import unnamed.FileListingListener;

/**
 * Lists the storage services that the server offers; picking one asks for the credentials of a
 * new account on it (CredentialsActivity). Finishes with RESULT_OK once an account was added.
 */
public class RepositoryServiceListActivity extends ListActivity implements MxResponseListener {

    static final String TAG = RepositoryServiceListActivity.class.getSimpleName();
    /**
     * Request code of the credentials screen; onActivityResult acts only on this code.
     */
    static final int REQUEST_CREDENTIALS = 1;

    /**
     * The phone shows the list alone and loads it here; the tablet screen (two panes) sets these
     * before onCreate and loads the list through loadTask.
     */
    protected boolean singlePane = true;
    protected boolean isTablet = false;
    protected AsyncTask loadTask;

    private MxEngine$Request serviceListRequest;
    /**
     * Starts empty so the list has nothing to click before the services arrive.
     */
    private Service[] services = new Service[0];

    /**
     * Opens the service list through the caller, or tells the user that there is no connection.
     */
    public static void startAddAccount(Activity activity, FileListingListener listener) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no connectivity service and having no active network both count as no connection.
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            new AlertDialog.Builder(activity).setTitle(R.string.dlg_title_generic_error)
                    .setMessage(R.string.error_could_not_connect).setPositiveButton(android.R.string.ok, null).show();
        } else {
            // The listener opens the list; this method does not start the activity itself.
            listener.openRepositoryList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_list_activity);
        setTitle(R.string.activity_title_add_account);
        if (singlePane) {
            serviceListRequest = ((MxApplication) getApplication()).getEngine().requestServiceList(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (serviceListRequest != null) {
            serviceListRequest.cancel();
        }
        super.onDestroy();
    }

    /** The server's services arrived. */
    public void handleResponse(Object response) {
        // Clears the request so onDestroy does not cancel one that has already finished.
        serviceListRequest = null;
        setServices((Service[]) response);
    }

    public void handleError(Exception e) {
        serviceListRequest = null;
        Logger.getLogger().error(TAG, "Could not get the service list", e);
        ErrorHandler.showErrorDialog(this, e, getString(R.string.error_no_services_available), null);
    }

    /**
     * Keeps the array so list positions map to services: row i shows services[i].getName().
     */
    protected void setServices(Service[] services) {
        this.services = services;
        String[] names = new String[services.length];
        for (int i = 0; i < services.length; i++) {
            names[i] = services[i].getName();
        }
        // The empty view gets its text only once services are set, so an empty array shows that no
        // services are available.
        setListAdapter(new ArrayAdapter<String>(this, R.layout.service_list_item_text, android.R.id.text1, names));
        ((TextView) findViewById(android.R.id.empty)).setText(R.string.error_no_services_available);
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        Service service = services[position];
        // isTablet picks the tablet variant of the credentials screen; both return through
        // REQUEST_CREDENTIALS.
        if (isTablet) {
            TabletCredentialsActivity.startActivityForResult(this, service, REQUEST_CREDENTIALS);
        } else {
            CredentialsActivity.startActivityForResult(this, service, REQUEST_CREDENTIALS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled credentials screen leaves this list open so another service can be picked.
        // On OK, the credentials screen's data is passed on unchanged.
        if (requestCode == REQUEST_CREDENTIALS && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
