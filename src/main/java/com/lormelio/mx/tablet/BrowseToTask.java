/*
 * Walks up from a directory through its ancestors on a background thread, asking the engine for
 * one parent at a time. Each getParent request is answered through handleResponse or handleError,
 * which release a one-permit semaphore that the background loop blocks on, so only one request is
 * outstanding at once. Non-null parents are collected and, on completion, reversed and handed to
 * the listener; after an error only the error callback runs, because hasError makes onPostExecute
 * skip the result.
 */
package com.lormelio.mx.tablet;

import android.net.Uri;
import android.util.Log;

import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Semaphore;

import unnamed.BackgroundTask;

public class BrowseToTask extends BackgroundTask implements MxResponseListener
{

    private static final String TAG = BrowseToTask.class.getSimpleName();
    /**
     * Starts with one permit; the first acquire in doInBackground takes it, so each later acquire
     * waits for a response handler's release.
     */
    private final Semaphore responseLock = new Semaphore(1);
    private IBrowseToListener listener;
    private Uri pendingUri;
    private MxEngine engine;
    private ArrayList collectedUris;
    private Uri targetUri;
    private MxEngine$Request request;
    private boolean hasError;

    public BrowseToTask(IBrowseToListener listener, Uri forDirectoryUri, MxEngine engine)
    {
        this.listener = listener;
        pendingUri = forDirectoryUri;
        targetUri = forDirectoryUri;
        this.engine = engine;
        collectedUris = new ArrayList();
    }

    /**
     * Releasing the lock wakes the background thread if it is waiting for a response.
     */
    public void cancelTask()
    {
        if (request != null)
        {
            request.cancel();
        }
        responseLock.release();
        cancel(true);
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return doInBackground((Void[])params);
    }

    protected ArrayList doInBackground(Void... params)
    {
        try
        {
            responseLock.acquire();
        }
        catch (InterruptedException e)
        {
            Log.e(TAG, e.getLocalizedMessage());
        }
        // Ends when a response gives a null parent or an error clears pendingUri.
        while (pendingUri != null)
        {
            final Uri uri = pendingUri;
            request = engine.getParent(uri, this);
            try
            {
                responseLock.acquire();
            }
            catch (InterruptedException e)
            {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
        return collectedUris;
    }

    @Override
    public void handleError(Exception e)
    {
        collectedUris = new ArrayList();
        pendingUri = null;
        responseLock.release();
        listener.handleBrowseToError(e, targetUri);
        hasError = true;
    }

    public void handleResponse(Uri parent)
    {
        pendingUri = parent;
        if (pendingUri != null)
        {
            collectedUris.add(parent);
        }
        responseLock.release();
    }

    @Override
    public void handleResponse(Object response)
    {
        handleResponse((Uri)response);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onPostExecute((ArrayList)result);
    }

    /**
     * Parents were collected nearest first, so reversing gives ancestor-first order: getParent
     * answers of /a/b, then /a, then null collect [/a/b, /a], which is passed on as [/a, /a/b].
     */
    protected void onPostExecute(ArrayList result)
    {
        super.onPostExecute((Object)result);
        if (!hasError)
        {
            Collections.reverse(result);
            listener.handleBrowseToResult(result, targetUri);
        }
    }

}
