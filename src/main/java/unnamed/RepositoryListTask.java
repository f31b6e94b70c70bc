/*
 * Sends the engine's service-list request in onPreExecute, on the UI thread, and keeps its handle.
 * doInBackground does nothing, so the answer reaches the caller only through the listener, and
 * onCancelled cancels the stored request.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxResponseListener;

/**
 * Loads the storage services of the server for the tablet's add-account screen: the engine's
 * service list request starts with the task, its answer (or error) goes to the listener, and
 * cancelling the task cancels the request.
 */
public final class RepositoryListTask extends AsyncTask<Void, Void, Void> {
    private final Activity activity;
    private final MxResponseListener listener;
    private MxEngine$Request request;

    public RepositoryListTask(Activity activity, MxResponseListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        request = ((MxApplication) activity.getApplication()).getEngine().requestServiceList(listener);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // No background work here: the engine delivers its result to the listener on its own.
        return null;
    }

    @Override
    protected void onCancelled() {
        // Null when the task is cancelled before onPreExecute has stored a request.
        if (request != null) {
            request.cancel();
        }
    }
}
