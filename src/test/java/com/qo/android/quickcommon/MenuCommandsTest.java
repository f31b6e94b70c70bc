/*
 * Checks the options menu commands that OfficeActivity handles itself, by calling
 * handleOptionsItem on loaded editors. PagedEditor adds page navigation so the Go To dialog can be
 * driven: an out-of-range number must toast the allowed range and keep both dialog and page as
 * they were, and an in-range one must move the page and close the dialog. A second test checks
 * that the update check starts a service, New starts the file manager, and an id that no shared
 * command takes reaches onMenuAction.
 */
package com.qo.android.quickcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The options menu commands that every editor shares: Go To (a number within the document's pages
 * takes it there; any other keeps the dialog open and says which numbers there are), the update
 * check, a new document; the others go to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuCommandsTest {

    /** Test helper: a text editor whose pages are the lines of its document. */
    public static class PagedEditor extends PlainTextEditor implements INavigable {
        /**
         * Pages count from 1; goTo stores the number unchecked, so only the dialog keeps it in
         * range.
         */
        int page = 1;

        public int getNavigationType() {
            return PAGE_NAVIGATION_TYPE;
        }

        public void goTo(int number) {
            page = number;
        }

        public int getCurrentNumber() {
            return page;
        }

        /**
         * One page per line: the test document has four lines, so the limit is 4; split drops
         * trailing empty parts, so a final newline adds no page.
         */
        public int getMaxNavigationNumber() {
            return text.split("\n").length;
        }
    }

    @Test
    public void goesToAPageOfTheDocumentOnly() throws Exception {
        File file = OfficeActivityTest.write(Files.createTempDirectory("goto").toFile(), "pages.txt", "TEXT 1\n2\n3\n4");
        PagedEditor editor = Robolectric.buildActivity(PagedEditor.class, OfficeActivityTest.viewIntent(file)).setup().get();
        OfficeActivityTest.awaitLoad(editor);

        editor.handleOptionsItem(ResourceHelper.getViewId("menu_goto"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = (EditText) dialog.findViewById(ResourceHelper.getViewId("dlg_goto_field"));
        // The field starts at the current page, 1.
        assertEquals("1", field.getText().toString());

        field.setText("9");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 9 is above the 4 pages, so the toast gives the range and nothing else changes.
        assertEquals("Enter a page number from 1 to 4.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(1, editor.page);

        field.setText("3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper runs so anything the click posted is done before the page is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(3, editor.page);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sharedCommandsRunHereAndTheOthersGoToTheEditor() throws Exception {
        File file = OfficeActivityTest.write(Files.createTempDirectory("menu").toFile(), "m.txt", "TEXT");
        PlainTextEditor editor = Robolectric.buildActivity(PlainTextEditor.class, OfficeActivityTest.viewIntent(file)).setup().get();
        OfficeActivityTest.awaitLoad(editor);

        editor.handleOptionsItem(ResourceHelper.getViewId("check_for_updates"));
        assertEquals("com.qo.android.updates.NotifyingService",
            org.robolectric.Shadows.shadowOf(editor).getNextStartedService().getComponent().getClassName());

        editor.handleOptionsItem(ResourceHelper.getViewId("menu_new"));
        android.content.Intent fileManager = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals("com.lormelio.action.QOFM", fileManager.getAction());

        // 4242 matches no shared command, so it is passed on to the editor and recorded.
        editor.handleOptionsItem(4242);
        assertEquals(java.util.Arrays.asList(4242), editor.menuActions);
    }
}
