/*
 * Opens a text document in PlainTextEditor and runs its print command from the options menu. When
 * the print directory reports free space, the command must start a PRINT intent whose data is a
 * file holding the document's text and whose type is text/plain. The package manager must resolve
 * that intent to PrintActivity, whose layout shows Print first. When no space is registered, the
 * command must end in a toast and leave the print directory empty.
 */
package com.qo.android.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.PlainTextEditorAccess;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import unnamed.StorageUtils;

/**
 * The print command writes the open document to a temp copy and hands it, with its type,
 * to the activity that takes the print action: PrintActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {

    /**
     * Set anew by setUp before each test, so each test has its own document directory.
     */
    private android.app.Activity editor;

    @Before
    public void setUp() throws Exception {
        File dir = Files.createTempDirectory("print").toFile();
        editor = PlainTextEditorAccess.open(dir, "letter.txt", "TEXT dear reader");
    }

    /**
     * Polls up to 300 times with 10 ms sleeps, running the main looper each time, so a start made
     * after background work can show up; the intent is taken off the shadow, and null means none
     * started.
     */
    private Intent awaitStarted() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(editor).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void printHandsTheWrittenCopyToPrintActivity() throws Exception {
        // Registers 1000 blocks, 500 of them free and available, for the print directory; the
        // other test registers none.
        ShadowStatFs.registerStats(StorageUtils.getPrintDir(), 1000, 500, 500);
        PlainTextEditorAccess.menu(editor, ResourceHelper.getViewId("menu_print"));
        Intent print = awaitStarted();
        assertNotNull(print);
        assertEquals("com.qo.android.action.PRINT", print.getAction());
        assertEquals("text/plain", print.getType());
        File copy = new File(print.getData().getPath());
        assertEquals("TEXT dear reader", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));

        // Resolving the intent checks that the declared intent filters, and not only the test,
        // lead to PrintActivity.
        ResolveInfo target = editor.getPackageManager().resolveActivity(print, 0);
        assertEquals(PrintActivity.class.getName(), target.activityInfo.name);
        PrintActivity printActivity = Robolectric.buildActivity(PrintActivity.class, print).setup().get();
        android.view.ViewGroup layout = (android.view.ViewGroup) shadowOf(printActivity).getContentView();
        assertEquals("Print", ((TextView) layout.getChildAt(0)).getText().toString());
    }

    @Test
    public void withoutStorageForTheCopyItSaysTheDocumentCannotBePrinted() throws Exception {
        PlainTextEditorAccess.menu(editor, ResourceHelper.getViewId("menu_print"));
        // Waits for the first toast, up to 3000 rounds of 10 ms.
        for (int i = 0; i < 3000 && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("This document cannot be printed.", ShadowToast.getTextOfLatestToast());
        // No copy may be left in the print directory when printing fails.
        assertFalse(new File(StorageUtils.getPrintDir()).list().length > 0);
    }
}
