/*
 * Cancels the dialog held by the shared ThumbnailLoader each time the attached view is clicked;
 * the loader's dialog is looked up at click time, not at construction.
 */
package com.qo.android.dialogs;

import android.view.View;

import unnamed.ThumbnailLoader;

/** Listener of "Cancel" button in SaveAs dialog */
public class CancelClickListener implements View.OnClickListener
{

    private ThumbnailLoader manager;

    public CancelClickListener(ThumbnailLoader manager)
    {
        this.manager = manager;
    }

    /**
     * {@inheritDoc}
     */
    public void onClick(View view)
    {
        manager.dialog.cancel();
    }
}
