/*
 * Receives the engine's reply to a folder listing request and turns the action bar's busy state
 * off in both outcomes. A reply fills the model with its MxFile array and adds the model as a
 * panel; an error goes to the activity's handler.
 */
package unnamed;

import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.MxResponseListener;
import com.lormelio.mx.tablet.FileHorizontalScrollView;
import com.lormelio.mx.tablet.FileManagerActivity;
import com.lormelio.mx.tablet.TabletFileListModel;

/**
 * The listing of a folder opened from the search results: it fills the folder's model, which
 * then shows as a new panel.
 */
public final class OpenFolderCallback implements MxResponseListener {
    private final FileHorizontalScrollView view;
    private final TabletFileListModel model;

    public OpenFolderCallback(FileHorizontalScrollView view, TabletFileListModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void handleResponse(Object response) {
        FileManagerActivity activity = FileHorizontalScrollView.getActivity(view);
        activity.setActionBarBusy(false);
        // A reply of any other type throws ClassCastException here, after busy is already off.
        model.setFiles((MxFile[]) response);
        view.addPanel(model, true, false);
    }

    @Override
    public void handleError(Exception e) {
        FileManagerActivity activity = FileHorizontalScrollView.getActivity(view);
        activity.setActionBarBusy(false);
        activity.handleError(e);
    }
}
