package unnamed;

import android.os.AsyncTask;

/**
 * A background task: either doInBackground with its parameters and result, or, for a task that
 * gives no result, run(). executeTask() starts it like execute().
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @Override
    protected Result doInBackground(Params... params) {
        run();
        return null;
    }

    protected void run() {
    }

    public final AsyncTask<Params, Progress, Result> executeTask(Params... params) {
        return execute(params);
    }
}
