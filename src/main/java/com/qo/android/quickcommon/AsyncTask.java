/*
 * Lets subclasses write a parameterless doInBackground(): the final varargs override forwards to
 * it, onPostExecute is an empty hook to override, and start() passes its arguments to execute and
 * returns the task.
 */
package com.qo.android.quickcommon;

/**
 * A background task of the editors: doInBackground() runs off the UI thread, its result goes to
 * onPostExecute on the UI thread. start() runs it like execute().
 */
public abstract class AsyncTask extends android.os.AsyncTask<Void, Void, Object> {

    protected abstract Object doInBackground();

    @Override
    protected final Object doInBackground(Void... params) {
        return doInBackground();
    }

    @Override
    protected void onPostExecute(Object result) {
    }

    public final android.os.AsyncTask<Void, Void, Object> start(Void... params) {
        return execute(params);
    }
}
