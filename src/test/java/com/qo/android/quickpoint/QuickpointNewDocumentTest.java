/*
 * Sends LormelioDispatcher a VIEW intent with the new-document extra, then starts Quickpoint with
 * the intent the dispatcher forwards. The loop idles the main looper every 10 ms for at most 3000
 * rounds, about 30 seconds. It stops as soon as the film view has a thumbnail or a dialog is
 * showing, so a failed load ends the wait early and the asserts that follow report it. Save on the
 * new presentation must lead to the save-as action rather than a plain save.
 */
package com.qo.android.quickpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.qo.android.lormelio.LormelioDispatcher;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * A new presentation, asked of the dispatcher as the file manager's new-document command (and
 * NewPresentationDialog) ask for it: the editor opens an empty one, which a save names anew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickpointNewDocumentTest {

	@Test
	public void aNewPresentationOpensWithOneBlankSlideAndItsSaveAsksForAName() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.setDataAndType(Uri.fromFile(new File("")), QuickpointTest.PPTX);
		view.putExtra("com.lormelio.android.NewDocumentType", "new_presentation_2010");
		LormelioDispatcher dispatcher = Robolectric.buildActivity(LormelioDispatcher.class, view).setup().get();
		Intent next = shadowOf(dispatcher).getNextStartedActivityForResult().intent;
		assertEquals(Quickpoint.class.getName(), next.getComponent().getClassName());
		Quickpoint created = Robolectric.buildActivity(Quickpoint.class, next).setup().get();
		for (int i = 0; i < 3000 && created.getFilmView().getChildCount() == 0 && !QuickpointTest.errorShowing(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(created.isNewDocument());
		assertFalse(QuickpointTest.errorShowing());
		assertEquals(1, created.getPresentation().getSlideCount());

		created.findViewById(com.qo.android.R.id.menu_quickpoint_save).performClick();
		assertEquals("com.lormelio.action.SAVE_FILE_AS", QuickpointTest.awaitSaveScreen(created).getAction());
	}
}
