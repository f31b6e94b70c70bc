/*
 * Lets tests outside this package open a document in PlainTextEditor and run its menu commands,
 * reusing the package-private helpers of OfficeActivityTest.
 */
package com.qo.android.quickcommon;

import android.app.Activity;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * Test helper: opens a text document in PlainTextEditor for tests in other packages and passes
 * them its menu commands.
 */
public final class PlainTextEditorAccess {

    /**
     * Returns once loading has ended; if the content lacks the TEXT prefix, the editor is showing
     * its error dialog instead.
     */
    public static Activity open(File dir, String name, String content) throws Exception {
        File file = OfficeActivityTest.write(dir, name, content);
        PlainTextEditor editor = Robolectric.buildActivity(PlainTextEditor.class, OfficeActivityTest.viewIntent(file)).setup().get();
        OfficeActivityTest.awaitLoad(editor);
        return editor;
    }

    public static void menu(Activity editor, int id) {
        ((OfficeActivity) editor).handleOptionsItem(id);
    }
}
