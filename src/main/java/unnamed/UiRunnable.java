/*
 * This is a Runnable so that it can be posted to the UI thread; when it runs, it only asks the
 * activity's path scroll view to show its empty text.
 */
package unnamed;

import com.lormelio.mx.tablet.FileManagerActivity;

/**
 * A folder listing came back with nothing: the last panel says that the folder is empty.
 */
public final class UiRunnable implements Runnable {
    private final FileManagerActivity activity;

    public UiRunnable(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FileManagerActivity.getPathScrollView(activity).showEmptyText();
    }
}
