package com.lormelio.mx;

import com.qo.logger.Logger;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.lormelio.mx.engine.MxFile;

import unnamed.BackgroundTask;

/*
 * ASyncTask subclass class created so as to perform a copy or a cut operation in the background
 * using clipboard.Once it finishes its work, it shows a small toast to the user which informs him
 * about the result.
 */
public class BackgroundAsynctask extends BackgroundTask {

    /**
     * Indicate that this is a copy operation.
     */
    public static final int COPY = 1;

    /**
     * Indicate that this is a cut operation.
     */
    public static final int CUT = 2;

    public static final int CLEAR = 3;

    private Context context;

    private int operation;

    private Clipboard clipboard;

    private MxFile[] files;

    private Uri targetUri;

    private String toastMessage;

    /**
     * This constructor is used for copy and cut, which need the target, the files and an optional
     * toast.
     */
    public BackgroundAsynctask(Context context, Clipboard clipboard,
            MxFile[] files, Uri targetUri, int operation, String toastMessage) {
        super();
        this.context = context;
        this.clipboard = clipboard;
        this.files = files;
        this.targetUri = targetUri;
        this.operation = operation;
        this.toastMessage = toastMessage;
    }
    
    /**
     * Leaves context, files and toastMessage null, so no toast is shown, which fits CLEAR.
     */
    public BackgroundAsynctask(Clipboard clipboard, int operation) {
        super();
        this.clipboard = clipboard;
        this.operation = operation;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Bridges the raw generic override to the typed method.
        return doInBackground((Void[]) params);
    }

    protected Void doInBackground(Void... params) {
        switch (operation) {
        case COPY:
            clipboard.copy(targetUri, files);
            break;
        case CUT:
            clipboard.cut(targetUri, files);
            break;
        case CLEAR:
            clipboard.clear();
            break;
        // An unknown operation does nothing.
        default:
            break;
        }
        return null;

    }

    @Override
    protected void onPostExecute(Object result) {
        onPostExecute((Void) result);
    }

    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        // The context is used only when there is a toast message, so both must be set together.
        if (toastMessage != null) {
            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
            Logger.getLogger().verbose(toastMessage);
        }
    }
}
