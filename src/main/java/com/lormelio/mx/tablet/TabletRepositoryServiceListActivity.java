package com.lormelio.mx.tablet;

import android.os.Bundle;

import com.lormelio.mx.remote.RepositoryServiceListActivity;

import unnamed.RepositoryListTask;

/**
 * Tablet variant of the repository service list.
 */
public class TabletRepositoryServiceListActivity extends RepositoryServiceListActivity {

    /**
     * Called when activity is started.
     *
     * @param savedInstanceState - bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are set before super.onCreate so the parent sees the tablet two-pane setup
        // while it builds.
        singlePane = false;
        isTablet = true;
        super.onCreate(savedInstanceState);
        // The list load starts only after the parent's onCreate has built the views.
        loadTask = new RepositoryListTask(this, this);
        loadTask.execute(new Void[0]);
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
