package unnamed;

import android.app.Activity;
import android.os.Handler;

import java.nio.charset.Charset;

/**
 * What the word editor shares about the open document: the activity and its handler, the model,
 * the file format (0 docx, 1 doc, 2 plain text, 3 none), the text charset and the load state.
 */
public final class EditorHost {

    public Activity activity;
    public Handler handler;
    public DocumentModel model;
    public int format = 3;
    public Charset charset;
    public boolean loadFailed;
    public boolean cancelled;
    public boolean closing;
    public boolean editingAllowed = true;
    public int mode;
}
