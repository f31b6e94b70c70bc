/*
 * The receiver is built with a null Handler, so onReceiveResult runs on whichever thread delivers
 * the result. Posting to the editor's editText moves the sync onto the UI thread.
 */
package com.qo.android.am.pdflib.app;

import android.os.Bundle;
import android.os.ResultReceiver;

import unnamed.InplaceEditorSyncRunnable;
import unnamed.InplaceTextEditor;

/**
 * Hears whether the keyboard came up for the text box editor (InplaceTextEditor); once it has, the
 * view is laid out anew, and then the editor learns how much of the view the keyboard covers
 * (InplaceEditorSyncRunnable).
 */
public class AnnotSelector$TextBoxDecorator$InplaceTextEditor$2 extends ResultReceiver {
    /**
     * This is the wait in milliseconds between the keyboard's result and
     * InplaceEditorSyncRunnable.
     */
    private static final int LAYOUT_DELAY_MS = 200;

    public final InplaceTextEditor textEditor;

    public AnnotSelector$TextBoxDecorator$InplaceTextEditor$2(InplaceTextEditor textEditor) {
        super(null);
        this.textEditor = textEditor;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Every resultCode schedules the same delayed sync.
        textEditor.editText.postDelayed(new InplaceEditorSyncRunnable(this), LAYOUT_DELAY_MS);
    }
}
