/*
 * Reacts to the end of an account-loading request by calling clearPendingTask on the activity, and
 * on success redrawing the storage list. Errors other than cancellation are logged.
 */
package unnamed;

import com.qo.logger.Logger;
import com.lormelio.mx.FileSystemListActivity;
import com.lormelio.mx.engine.MxResponseListener;

import java.util.concurrent.CancellationException;

/**
 * The end of loading the accounts: the storage list is drawn again with them.
 */
public final class AccountsLoadListener implements MxResponseListener {

    private final FileSystemListActivity activity;

    public AccountsLoadListener(FileSystemListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleError(Exception e) {
        // Runs before anything else on both paths, so the pending task is always cleared, whether
        // the load fails or succeeds.
        FileSystemListActivity.clearPendingTask(activity);
        // A cancelled load is not logged as an error.
        if (!(e instanceof CancellationException)) {
            Logger.getLogger().error(FileSystemListActivity.getTag(), "Could not load the accounts", e);
        }
    }

    @Override
    public void handleResponse(Object result) {
        FileSystemListActivity.clearPendingTask(activity);
        FileSystemListActivity.refreshList(activity, false);
    }
}
