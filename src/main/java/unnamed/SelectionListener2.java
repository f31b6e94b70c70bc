/*
 * Keeps the panel view only to reach its activity; on each change the model is passed on whole, so
 * the menu update gets the model whose checks changed.
 */
package unnamed;

import com.lormelio.mx.tablet.FileHorizontalScrollView;
import com.lormelio.mx.tablet.TabletFileListModel;

/**
 * Checking or unchecking files of a panel updates which commands the action bar offers.
 */
public final class SelectionListener2 implements TabletFileListModel.ItemSelectionListener {
    private final FileHorizontalScrollView view;

    public SelectionListener2(FileHorizontalScrollView view) {
        this.view = view;
    }

    @Override
    public void onItemsSelectionChanged(TabletFileListModel model) {
        FileHorizontalScrollView.getActivity(view).updateSelectionMenu(model);
    }
}
