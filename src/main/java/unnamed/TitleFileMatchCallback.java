/*
 * Second step of TitleUpdateCallback: scans the parent's children for the one whose uri equals the
 * activity's folder uri and appends its name to the title. On error the account display name is
 * used; if no child matches, the title stays unchanged.
 */
package unnamed;

import com.lormelio.mx.engine.MxResponseListener;
import com.lormelio.mx.FileListActivity;
import com.lormelio.mx.engine.MxFile;

final class TitleFileMatchCallback implements MxResponseListener {
    private TitleUpdateCallback parent;


    TitleFileMatchCallback(TitleUpdateCallback callback) {
        this.parent = callback;
    }


    @Override
    public final void handleError(Exception cause) {
        this.parent.activity.setTitle(this.parent.title + " > " + this.parent.info.m_account.getDisplayName(this.parent.activity));
    }


    @Override
    public final void handleResponse(Object result) {
        for (MxFile file : (MxFile[]) result) {
            if (file.getUri().equals(FileListActivity.getFolderUri(this.parent.activity))) {
                this.parent.activity.setTitle(this.parent.title + " > " + file.getName());
                return;
            }
        }
    }
}
