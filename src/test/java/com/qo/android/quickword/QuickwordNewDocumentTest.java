/*
 * Opens a document, turns on the full version and runs the new command, then follows the intents
 * it produces. The chain runs from the type dialog to the dispatcher activity it starts, then to
 * the editor the dispatcher starts for a result. Along the way it checks the chosen type's MIME
 * type and extra, and at the end that the editor holds an empty, new document with no error.
 */
package com.qo.android.quickword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.qo.android.R;
import com.qo.android.lormelio.LormelioDispatcher;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The editor's "new" command: the new-file dialog, and the new document it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickwordNewDocumentTest {

    /**
     * The flag is static, so it is reset after each test; left on, it would give later tests the
     * full version's menus.
     */
    @org.junit.After
    public void tearDown() {
        unnamed.FeatureFlags.fullVersion = false;
    }

    @Test
    public void theNewCommandOffersTheTypesAndOpensAnEmptyDocumentOfTheOneChosen() throws Exception {
        File dir = Files.createTempDirectory("newdoc").toFile();
        Quickword quickword = QuickwordTest.open(QuickwordTest.makeDocx(dir, "open.docx"), QuickwordTest.DOCX);
        // the full version's file menu has the command (the unpaid one drops it)
        unnamed.FeatureFlags.fullVersion = true;
        QuickwordTest.menu(quickword, R.id.menu_new);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView types = dialog.getListView();
        assertEquals(3, types.getCount());
        assertEquals("Document 97-2003 (.doc)", types.getItemAtPosition(2));
        // Item 2 is the 97-2003 type; clicking it starts the dispatcher with that MIME type and
        // the new-document extra.
        shadowOf(types).performItemClick(2);
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(quickword).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(LormelioDispatcher.class.getName(), view.getComponent().getClassName());
        assertEquals("application/msword", view.getType());
        assertEquals("new_document_2003", view.getStringExtra("com.lormelio.android.NewDocumentType"));
        // the dispatcher hands it to the editor, which opens an empty document
        LormelioDispatcher dispatcher = Robolectric.buildActivity(LormelioDispatcher.class, view).setup().get();
        Intent next = shadowOf(dispatcher).getNextStartedActivityForResult().intent;
        Quickword created = Robolectric.buildActivity(Quickword.class, next).setup().get();
        // Loading runs off the main thread, so the loop sleeps and idles up to 3000 times, about
        // 30 seconds, until the document reports itself loaded.
        for (int i = 0; i < 3000 && !QuickwordTest.loaded(created); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(created.isNewDocument());
        org.junit.Assert.assertFalse(QuickwordTest.errorShowing());
        // The text is trimmed, so only whitespace may remain in the new document.
        assertEquals("", QuickwordTest.text(created).trim());
    }
}
