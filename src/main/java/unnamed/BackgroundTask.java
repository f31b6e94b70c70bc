/*
 * AsyncTask base whose default doInBackground ignores its parameters, optionally renames the
 * worker thread, calls run() and returns null. run() in turn calls runInBackground(), so a
 * subclass overrides whichever level it needs.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * A background task: either doInBackground with its parameters and result, or, for a task that
 * gives no result, run() (runInBackground() where it has a name). executeTask() starts it like
 * execute().
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /** The name the worker thread takes while the task runs, or null. */
    private String name;

    protected BackgroundTask() {
    }

    protected BackgroundTask(final String name) {
        this.name = name;
    }

    @Override
    protected Result doInBackground(Params... params) {
        // With no name, the thread's current name is left unchanged.
        if (name != null) {
            Thread.currentThread().setName(name);
        }
        run();
        return null;
    }

    protected void run() {
        runInBackground();
    }

    public void runInBackground() {
    }

    public final AsyncTask<Params, Progress, Result> executeTask(Params... params) {
        return execute(params);
    }
}
