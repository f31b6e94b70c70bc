package unnamed;

import com.lormelio.mx.engine.MxResponseListener;
import android.net.Uri;

import com.lormelio.mx.FileListActivity;
import com.lormelio.mx.engine.FileSystemInfo;

/**
 * Sets the title of this list activity to "<title> > <account_display_name>", or to
 * "<title> > <folder_name>" once the current folder is found in its parent's listing.
 */
public final class TitleUpdateCallback implements MxResponseListener {

    /**
     * These fields are package-visible so that TitleFileMatchCallback can read them.
     */
    final FileListActivity activity;
    final String title;
    final FileSystemInfo info;


    public TitleUpdateCallback(FileListActivity activity, String screenTitle, FileSystemInfo info) {
        this.activity = activity;
        this.title = screenTitle;
        this.info = info;
    }


    @Override
    public final void handleError(Exception cause) {
        // The account display name is the fallback title whenever the parent cannot be resolved.
        this.activity.setTitle(this.title + " > " + this.info.m_account.getDisplayName(this.activity));
    }


    @Override
    public final void handleResponse(Object result) {
        Uri parentUri = (Uri) result;
        // A null parent, for example at the account root, uses the account name.
        if (parentUri == null) {
            this.activity.setTitle(this.title + " > " + this.info.m_account.getDisplayName(this.activity));
            return;
        }
        // The parent's listing is loaded to find this folder's name.
        this.activity.getEngine().requestChildren(parentUri, new TitleFileMatchCallback(this));
    }
}
