/*
 * Checks that the document switcher sends each presentation to one of four slot activities,
 * Quickpoint1 to Quickpoint4, in the order they are opened, and that a fifth reuses the oldest
 * slot. switchTo builds the switcher with a file intent and returns a shadow that records what it
 * started. start launches the chosen slot activity and pumps the main looper until slides appear.
 * The switcher works from the registry held by DocumentRegistryFactory, so the test clears it
 * first to begin with every slot free.
 */
package com.qo.android.quickpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.qo.android.quickcommon.mdv.ui.DocumentSwitcherActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import com.qo.android.quickpoint.mdv.Quickpoint1;
import com.qo.android.quickpoint.mdv.Quickpoint2;
import com.qo.android.quickpoint.mdv.Quickpoint3;
import com.qo.android.quickpoint.mdv.Quickpoint4;

import unnamed.DocumentRegistryFactory;

/** Presentations open side by side in the four presentation slots through the document switcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SideBySideTest {
	/**
	 * MIME type put on every switcher intent beside the file's URI.
	 */
	private static final String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";

	/** The intent the switcher screen sends for a document. */
	private static ShadowActivity switchTo(File file) {
		Intent intent = new Intent();
		intent.setDataAndType(Uri.fromFile(file), PPTX);
		intent.setClassName("com.qo.android", DocumentSwitcherActivity.class.getName());
		// Only create() runs, so the switcher's choice of target is made in onCreate; the returned
		// shadow keeps the activity it asked to start, which the caller reads.
		return shadowOf(Robolectric.buildActivity(DocumentSwitcherActivity.class, intent).create().get());
	}

	private static Quickpoint start(Intent intent) throws Exception {
		// The slot class comes from the component the switcher chose, so this one helper starts
		// any of the four slots.
		Class<?> slot = Class.forName(intent.getComponent().getClassName());
		Quickpoint quickpoint = (Quickpoint) Robolectric.buildActivity(slot.asSubclass(Quickpoint.class), intent).setup().get();
		// Loading counts as done once the film strip has children. This waits up to 5000 rounds of
		// 10 ms, about 50 seconds, running queued main-thread work each round. It returns even if
		// nothing appeared, which leaves the later assertions to fail.
		for (int i = 0; i < 5000 && quickpoint.getFilmView().getChildCount() == 0; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return quickpoint;
	}

	@Test
	public void eachPresentationOpensInItsOwnSlotAndAFifthTakesTheOldestOne() throws Exception {
		// The registry persists between tests run in one process. Clearing both collections makes
		// the first document land in slot one.
		DocumentRegistryFactory.getInstance().documents.clear();
		DocumentRegistryFactory.getInstance().documentActivities.clear();
		File dir = Files.createTempDirectory("qpmdv").toFile();
		File[] files = new File[5];
		for (int i = 0; i < 5; i++) {
			files[i] = QuickpointTest.makePptx(dir, "p" + i + ".pptx");
		}
		// New documents are read through getNextStartedActivityForResult, so their slots are
		// started for a result.
		Intent first = switchTo(files[0]).getNextStartedActivityForResult().intent;
		Intent second = switchTo(files[1]).getNextStartedActivityForResult().intent;
		assertEquals(Quickpoint1.class.getName(), first.getComponent().getClassName());
		assertEquals(Quickpoint2.class.getName(), second.getComponent().getClassName());
		Quickpoint one = start(first);
		Quickpoint two = start(second);
		assertEquals("p0.pptx", one.documentName);
		assertEquals("p1.pptx", two.documentName);
		// Each presentation made by QuickpointTest.makePptx shows three film strip entries.
		assertEquals(3, one.getFilmView().getChildCount());
		assertEquals(3, two.getFilmView().getChildCount());

		// the first document again: its slot comes to the front
		Intent again = switchTo(files[0]).getNextStartedActivity();
		assertEquals(Quickpoint1.class.getName(), again.getComponent().getClassName());

		// Reopening p0 took no new slot, so the next two files fill slots three and four.
		assertEquals(Quickpoint3.class.getName(), switchTo(files[2]).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(Quickpoint4.class.getName(), switchTo(files[3]).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// a fifth takes the slot of the one opened first, which closes and hands the switcher the document
		Intent fifth = switchTo(files[4]).getNextStartedActivity();
		assertEquals(Quickpoint1.class.getName(), fifth.getComponent().getClassName());
		// The extra marks this start as one that should make the occupied slot finish, which the
		// next lines check.
		assertTrue(fifth.getBooleanExtra("FinishActivity", false));
		one.onNewIntent(fifth);
		assertTrue(one.isFinishing());
		// The finished slot's result carries the URI of p4.pptx, the fifth file, back to the
		// switcher.
		assertEquals(Uri.fromFile(files[4]).toString(), shadowOf(one).getResultIntent().getDataString());
	}
}
