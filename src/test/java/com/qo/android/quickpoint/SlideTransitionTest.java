/*
 * Verifies that a wipe transition on the second slide is drawn over time during a slideshow and is
 * skipped when going back. withTransition copies the QuickpointTest presentation and splices the
 * given transition XML into slide2.xml. draw renders a view into a 720 by 540 bitmap so that
 * single pixels can be checked. Time moves only through ShadowSystemClock, so each drawing shows
 * the transition at a known point.
 */
package com.qo.android.quickpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.WipeFromCenterTransition;

/** The slideshow plays a slide's transition as the code draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideTransitionTest {

	/** The presentation of QuickpointTest with a transition put on the second slide. */
	static File withTransition(File dir, String transition) throws Exception {
		File plain = QuickpointTest.makePptx(dir, "plain.pptx");
		File file = new File(dir, "transition.pptx");
		ZipFile in = new ZipFile(plain);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		// Every entry is copied byte for byte except slide 2.
		for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements();) {
			ZipEntry entry = e.nextElement();
			byte[] data = in.getInputStream(entry).readAllBytes();
			if (entry.getName().equals("ppt/slides/slide2.xml")) {
				// The transition goes right before </p:sld>, making it the last child of the slide
				// element. If that tag is absent, nothing is inserted.
				data = new String(data, StandardCharsets.UTF_8).replace("</p:sld>", transition + "</p:sld>").getBytes(StandardCharsets.UTF_8);
			}
			// The new entry is built from the name alone, so its sizes and compression are set
			// afresh when it is written.
			out.putNextEntry(new ZipEntry(entry.getName()));
			out.write(data);
			out.closeEntry();
		}
		// Closing writes the zip's central directory; without it the file would not open as a zip.
		out.close();
		in.close();
		return file;
	}

	static Bitmap draw(View view) {
		// 720 by 540 matches the size the slideshow view is laid out at below.
		Bitmap bitmap = Bitmap.createBitmap(720, 540, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void theNextSlideWipesInFromTheLeft() throws Exception {
		File dir = Files.createTempDirectory("qptransition").toFile();
		Quickpoint quickpoint = QuickpointTest.open(withTransition(dir, "<p:transition spd=\"slow\"><p:wipe dir=\"r\"/></p:transition>"),
				QuickpointTest.PPTX);
		quickpoint.startSlideshow(0);
		SlideshowView show = quickpoint.getSlideshowView();
		// The view has no window here, so measuring and laying it out by hand is what gives it a
		// size to draw at.
		show.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
		show.layout(0, 0, 720, 540);
		// The first slide has no transition, so nothing is playing when the show starts.
		assertNull(show.getTransition());

		show.next();
		// next() starts slide 2's transition; a wipe with dir r yields a WipeFromCenterTransition.
		assertTrue(show.getTransition() instanceof WipeFromCenterTransition);
		// at the start the first slide still shows where the second has its black picture
		assertEquals(0xFFFFFFFF, draw(show).getPixel(60, 340));
		// half way through the second slide has come in over the left half of the page
		ShadowSystemClock.advanceBy(Duration.ofMillis(500));
		Bitmap half = draw(show);
		// At 500 ms, x=60, which lies in the left half of 720, already shows the second slide's
		// black.
		assertEquals(0xFF000000, half.getPixel(60, 340));
		assertTrue(show.getTransition() != null);
		// after the slow speed's second the transition has ended
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		// The transition is only seen to end once a frame is drawn past its length, 1100 ms in
		// here, so the view must draw before it is checked.
		draw(show);
		assertNull(show.getTransition());
		assertEquals(0xFF000000, draw(show).getPixel(60, 340));

		// going back plays no transition
		show.previous();
		assertNull(show.getTransition());
	}
}
