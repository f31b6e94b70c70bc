/*
 * Robolectric tests that drive the presentation editor end to end. Each test writes a pptx or ppt
 * with Apache POI into a fresh temp directory and opens it through the dispatcher with a VIEW
 * intent, as `open` does. It then works the editor's views, dialogs and menus, and checks the POI
 * model, the started intents or pixels of rendered bitmaps. The helpers `fling`, `press` and
 * `pick` build touch gestures from raw `MotionEvent`s, while `open`, `insertFromDialog` and
 * `awaitSaveScreen` sleep and idle the main looper until other threads' work shows up. Native
 * graphics mode lets `Bitmap` and `Canvas` draw real pixels, which the rendering tests read.
 */
package com.qo.android.quickpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qo.android.lormelio.LormelioDispatcher;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.SlideLayout;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFSlideLayout;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The presentation editor, opened by the dispatcher the way the program opens a document. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickpointTest {
	/**
	 * MIME type put on the VIEW intent so the dispatcher routes the file to `Quickpoint`; the ppt
	 * tests pass the legacy PowerPoint type instead.
	 */
	static final String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";

	/**
	 * Directory that holds each test's input files; it is replaced before every test, so two tests
	 * that both write "old.ppt" never see each other's file.
	 */
	private File dir;

	@Before
	public void setUp() throws IOException {
		// `createTempDirectory` makes a new, uniquely named directory on each call.
		dir = Files.createTempDirectory("quickpoint").toFile();
	}

	/** Three slides with a title, text and an ellipse; the second also a picture and a table. */
	static File makePptx(File dir, String name) throws IOException {
		// Built on the title-and-content layout, so placeholder 0 is the title and placeholder 1
		// is the body. Each slide's shape tree starts title, body, ellipse, which is why tests
		// read frame 0 as the title and frame 2 as the ellipse.
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlideLayout layout = show.getSlideMasters().get(0).getLayout(SlideLayout.TITLE_AND_CONTENT);
		// A new `TYPE_INT_RGB` image has all pixels zero, which is black; the render test expects
		// 0xFF000000 inside the picture for this reason.
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The PNG bytes are encoded once and reused for the picture on slide 2.
		ImageIO.write(image, "png", png);
		for (int i = 1; i <= 3; i++) {
			XSLFSlide slide = show.createSlide(layout);
			slide.getPlaceholder(0).setText("Title " + i);
			slide.getPlaceholder(1).setText("Text of slide " + i);
			XSLFAutoShape shape = slide.createAutoShape();
			shape.setShapeType(ShapeType.ELLIPSE);
			shape.setFillColor(java.awt.Color.RED);
			// Anchor in points: x 400, y 300, width 200, height 150, so the ellipse spans
			// (400,300)-(600,450) with its centre at (500,375) on the default 720x540 page.
			shape.setAnchor(new Rectangle(400, 300, 200, 150));
			// Only the second slide, index 1, gets the picture and table, so slides 1 and 3 keep
			// three frames each.
			if (i == 2) {
				XSLFPictureData data = show.addPicture(png.toByteArray(), PictureData.PictureType.PNG);
				// The picture covers (20,300)-(100,380); the table sits right of it from x 120,
				// clear of the picture but inside the ellipse's rows.
				slide.createPicture(data).setAnchor(new Rectangle(20, 300, 80, 80));
				XSLFTable table = slide.createTable(2, 2);
				table.getCell(0, 0).setText("cell");
				table.setAnchor(new Rectangle(120, 300, 200, 100));
			}
		}
		// Written under the caller's name, because the editor shows the file name as the document
		// name and save-as offers it back.
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		show.write(out);
		out.close();
		return file;
	}

	/** Starts the dispatcher with a VIEW intent for the file and the editor with the intent it sends. */
	static Quickpoint open(File file, String type) throws InterruptedException {
		// Mimics how the system opens a file: a VIEW intent whose data is a file URI and whose
		// type is the caller's MIME type.
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.setDataAndType(Uri.fromFile(file), type);
		// `setup()` runs the dispatcher through create, start and resume, during which it must
		// start the editor for result; that started intent is taken next.
		LormelioDispatcher dispatcher = Robolectric.buildActivity(LormelioDispatcher.class, view).setup().get();
		Intent next = shadowOf(dispatcher).getNextStartedActivityForResult().intent;
		// Fails fast when the dispatcher routes this type to any other activity.
		assertEquals(Quickpoint.class.getName(), next.getComponent().getClassName());
		// The editor is built with exactly the intent the dispatcher sent, so extras the
		// dispatcher adds reach it as in the running program.
		Quickpoint quickpoint = Robolectric.buildActivity(Quickpoint.class, next).setup().get();
		// Polls up to 5000 times at 10 ms, about 50 seconds, until the filmstrip has a thumbnail
		// or an error dialog shows. The sleep gives other threads time, and idling runs what they
		// posted to the main looper. The damaged-file test relies on the error-dialog exit.
		for (int i = 0; i < 5000 && quickpoint.getFilmView().getChildCount() == 0 && !errorShowing(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// One more idle so callbacks posted together with the first thumbnail also run before the
		// caller asserts.
		ShadowLooper.idleMainLooper();
		return quickpoint;
	}

	static boolean errorShowing() {
		// `getLatestDialog` is null while no dialog has been created, so the check short-circuits
		// to false.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	@Test
	public void opensAPresentationAndShowsTheSlideAndItsThumbnails() throws Exception {
		Quickpoint quickpoint = open(makePptx(dir, "three.pptx"), PPTX);
		// The document name is the bare file name, without the directory.
		assertEquals("three.pptx", quickpoint.documentName);
		assertEquals(3, quickpoint.getFilmView().getChildCount());
		// The slide counter is one-based: current slide 1 of 3.
		assertEquals("1/3", ((TextView) quickpoint.findViewById(com.qo.android.R.id.slide_number)).getText().toString());

		// Zero-based, so this shows the second slide, the one with the picture and table.
		quickpoint.showSlide(1);
		SlideView slide = quickpoint.getSlideView();
		assertEquals(1, slide.getSlideIndex());
		// A 720x540 bitmap of the 720x540-point slide, so one pixel is one point and the anchors
		// in `makePptx` read directly as pixel positions.
		Bitmap bitmap = SlideView.renderToBitmap(quickpoint, slide.getSlide(), 720, 540, 720);
		// the red ellipse at (400,300)-(600,450) shows in its middle, the page around it stays white
		assertEquals(0xFFFF0000, bitmap.getPixel(500, 375));
		// (700,520) lies right of and below every shape on the slide.
		assertEquals(0xFFFFFFFF, bitmap.getPixel(700, 520));
		// the black picture at (20,300)-(100,380)
		assertEquals(0xFF000000, bitmap.getPixel(60, 340));
		// the title's text, in the box the slide's layout gives it, is drawn dark near the top
		boolean text = false;
		// Scans the top 150 rows for a pixel whose blue byte is under 0x80. White has 0xFF there,
		// and the ellipse and picture both start at y 300, so only dark title text can satisfy it.
		for (int y = 0; y < 150 && !text; y++) {
			for (int x = 0; x < 720 && !text; x++) {
				text = (bitmap.getPixel(x, y) & 0xFF) < 0x80;
			}
		}
		assertTrue(text);
	}

	@Test
	public void opensAPpt() throws Exception {
		// HSLF writes the legacy binary format, so this covers the ppt path of the loader with two
		// slides, one of them holding a text box.
		org.apache.poi.hslf.usermodel.HSLFSlideShow ppt = new org.apache.poi.hslf.usermodel.HSLFSlideShow();
		ppt.createSlide().createTextBox().setText("Old");
		ppt.createSlide();
		File file = new File(dir, "old.ppt");
		FileOutputStream out = new FileOutputStream(file);
		ppt.write(out);
		out.close();
		Quickpoint quickpoint = open(file, "application/vnd.ms-powerpoint");
		assertEquals(2, quickpoint.getFilmView().getChildCount());
		// The loaded presentation records that it came from a ppt, which is what the save test
		// relies on to force a save-as.
		assertTrue(quickpoint.getPresentation().isFromPpt());
	}

	@Test
	public void aDamagedFileShowsTheErrorTheCodeHasForIt() throws Exception {
		File pptx = makePptx(dir, "good.pptx");
		// Starts from a valid pptx so that only the truncation makes it unreadable.
		byte[] bytes = Files.readAllBytes(pptx.toPath());
		File damaged = new File(dir, "damaged.pptx");
		// A pptx is a zip archive whose central directory sits at the end, so keeping the first
		// half of the bytes loses it.
		Files.write(damaged.toPath(), java.util.Arrays.copyOf(bytes, bytes.length / 2));
		Quickpoint quickpoint = open(damaged, PPTX);
		// No presentation is kept after a failed load; `open` returned because its loop saw the
		// error dialog.
		assertNull(quickpoint.getPresentation());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// The exact message text is asserted, so changing the string resource breaks this test.
		assertEquals("The document cannot be opened.",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	/** A quick horizontal swipe across the view, right to left when leftwards. */
	static void fling(View view, boolean leftwards) {
		// Robolectric's VelocityTracker keeps a cleared tracker's samples, and its pool (two) hands on
		// trackers of earlier tests, whose clock ran past this one's: take them so the gesture gets a new one
		android.view.VelocityTracker.obtain();
		// The second of the two `obtain` calls that empty the pool.
		android.view.VelocityTracker.obtain();
		// All three events share one down time; their event times step 20 ms apart from it.
		long t = android.os.SystemClock.uptimeMillis();
		// The finger travels 500 px along y 300 in 40 ms, 12500 px/s, leftwards from 600 to 100 or
		// rightwards from 100 to 600.
		float from = leftwards ? 600 : 100, to = leftwards ? 100 : 600;
		// Dispatched through `dispatchTouchEvent` so the view's own gesture handling sees a normal
		// down, move and up sequence.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, 300, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, to, 300, 0));
	}

	@Test
	public void playsTheSlideshowFromASlideSkippingHiddenOnes() throws Exception {
		Quickpoint quickpoint = open(makePptx(dir, "show.pptx"), PPTX);
		// Hidden on the model after loading, so the slideshow must consult the hidden flag when it
		// steps, not only when the file loads.
		quickpoint.getPresentation().getSlide(1).setHidden(true);
		quickpoint.showSlide(0);
		// The show starts from the current slide, which `showSlide(0)` just set.
		quickpoint.findViewById(com.qo.android.R.id.menu_start_slideshow).performClick();
		SlideshowView show = quickpoint.getSlideshowView();
		assertNotNull(show);
		// Gives the slideshow view a 720x540 size before gestures are sent to it.
		show.layout(0, 0, 720, 540);
		assertEquals(0, show.getSlideIndex());
		fling(show, true);
		// A leftward fling moves forward and skips hidden index 1, landing on 2.
		assertEquals(2, show.getSlideIndex());
		fling(show, false);
		assertEquals(0, show.getSlideIndex());
		// The right arrow key advances in the same way as a leftward fling, again skipping index
		// 1.
		show.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(2, show.getSlideIndex());
		fling(show, true);
		// past the last slide the show ends where it stood
		assertNull(quickpoint.getSlideshowView());
		// After the show ends, the editor's current slide is the one the show last stood on, index
		// 2.
		assertEquals(2, quickpoint.getCurrentSlide());
	}

	@Test
	public void insertsMovesResizesAndDeletesShapesAndPictures() throws Exception {
		Quickpoint quickpoint = open(makePptx(dir, "shapes.pptx"), PPTX);
		// Shape tree of slide 0: title, body and ellipse, three frames before the insert.
		org.apache.poi.xslf.usermodel.ShapeTree tree = quickpoint.getSlideView().getSlide().getShapeTree();
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_insert_shape).performClick();
		// The inserted shape goes to the end of the tree, index 3, as a rectangle, and becomes the
		// selection.
		assertEquals(4, tree.getFrames().size());
		org.apache.poi.xslf.usermodel.AbstractShape box = (org.apache.poi.xslf.usermodel.AbstractShape) tree.getFrames().get(3);
		assertEquals("rect", box.getGeometry());
		assertEquals(box, quickpoint.getSlideView().getSelectedFrame());
		// Arguments are x, y, width and height: 10 + 100 = 110 and 20 + 50 = 70 give bounds
		// (10,20,110,70).
		quickpoint.moveFrame(box, 10, 20, 100, 50);
		assertEquals(new android.graphics.Rect(10, 20, 110, 70), box.getTransform().getBounds());

		// a picture through the picture source dialog: the gallery's pick goes on the slide
		File png = new File(dir, "pic.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		// With nothing selected, the image pick inserts a new picture instead of replacing one.
		quickpoint.clearSelection();
		new unnamed.ChangeImageClickListener(quickpoint).onClick(quickpoint.getSlideView());
		// Item 0 of the source dialog is the gallery, which starts an `ACTION_PICK` for result.
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(quickpoint).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Feeds the picked file back as a `RESULT_OK` result carrying the PNG's file URI, the way
		// the gallery would answer.
		shadowOf(quickpoint).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The picture is added asynchronously; waits up to about 5 s for the fifth frame.
		for (int i = 0; i < 500 && tree.getFrames().size() < 5; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(5, tree.getFrames().size());
		org.apache.poi.xslf.usermodel.AbstractShape picture = (org.apache.poi.xslf.usermodel.AbstractShape) tree.getFrames().get(4);
		assertNotNull(picture.getBlip());
		// with the picture selected the pick changes its image
		quickpoint.getSlideView().layout(0, 0, 720, 540);
		// The slide's centre (360,270) hits the new picture, so the inserted picture covers the
		// centre of the slide.
		assertEquals(picture, quickpoint.selectFrameAt(360, 270));
		// The embedded image id identifies the picture's data; a changed id shows the image was
		// replaced.
		String image = picture.getBlip().getEmbedId();
		// Overwrites the same file with an 8x8 image so the second pick carries different content.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		new unnamed.ChangeImageClickListener(quickpoint).onClick(quickpoint.getSlideView());
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		shadowOf(quickpoint).receiveResult(shadowOf(quickpoint).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		// Waits up to about 5 s for the embed id to change.
		for (int i = 0; i < 500 && image.equals(picture.getBlip().getEmbedId()); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(!image.equals(picture.getBlip().getEmbedId()));
		// Still five frames: with a picture selected, the pick replaces its image instead of
		// adding a picture.
		assertEquals(5, tree.getFrames().size());

		// a tap on the shape selects it, then it is deleted
		quickpoint.getSlideView().layout(0, 0, 720, 540);
		// (50,40) lies inside the moved box (10,20)-(110,70).
		assertEquals(box, quickpoint.selectFrameAt(50, 40));
		quickpoint.deleteFrame(box);
		assertEquals(4, tree.getFrames().size());
		// Deleting removes only the given frame; the picture stays findable by its id.
		assertNull(tree.findFrame(box.getShapeId()));
		assertEquals(picture, tree.findFrame(picture.getShapeId()));
	}

	@Test
	public void addsDuplicatesHidesDeletesAndMovesSlides() throws Exception {
		Quickpoint quickpoint = open(makePptx(dir, "slides.pptx"), PPTX);
		// the action bar's command opens the insert-slide dialog: a slide on a layout, then a copy
		insertFromDialog(quickpoint, "Title and Content_insert_button");
		assertEquals(4, quickpoint.getFilmView().getChildCount());
		assertEquals(1, quickpoint.getCurrentSlide());
		assertEquals("Click to edit Master title style", title(quickpoint, 1));
		// The duplicate goes in after current slide 1 and becomes the current slide, index 2.
		insertFromDialog(quickpoint, "duplicate_slide_button");
		assertEquals(5, quickpoint.getFilmView().getChildCount());
		assertEquals(2, quickpoint.getCurrentSlide());
		// The insert dialog closes once a slide is added.
		assertTrue(!quickpoint.isPopupDisplayed());
		// The menu command hides the current slide, the duplicate at index 2.
		shadowOf(quickpoint).clickMenuItem(com.qo.android.R.id.hide_slide_button);
		assertTrue(quickpoint.getPresentation().getSlide(2).isHidden());
		// Order is now Title 1, new, duplicate, Title 2, Title 3; moving index 4 to 0 gives Title
		// 3, Title 1, new, duplicate, Title 2.
		quickpoint.moveSlide(4, 0);
		assertEquals("Title 3", title(quickpoint, 0));
		quickpoint.showSlide(0);
		// Delete asks first; its message numbers slides from one.
		quickpoint.findViewById(com.qo.android.R.id.delete_button).performClick();
		android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you want to delete slide 1?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		// The negative button cancels and all five slides stay.
		ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(5, quickpoint.getFilmView().getChildCount());
		// Opens the same confirmation directly. Its positive button deletes index 0, Title 3,
		// leaving four slides; idling runs the filmstrip and counter updates posted afterwards.
		quickpoint.confirmDeleteSlide(0);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(4, quickpoint.getFilmView().getChildCount());
		assertEquals("Title 1", title(quickpoint, 0));
		assertTrue(((TextView) quickpoint.findViewById(com.qo.android.R.id.slide_number)).getText().toString().endsWith("/4"));
		// a long press on a thumbnail offers to delete its slide
		View thumb = quickpoint.getFilmView().getChildAt(3);
		// A thumbnail needs a laid-out size for the long press at (30,20) to land inside it.
		thumb.layout(0, 0, 60, 45);
		pick(thumb, 30, 20, "Delete slide");
		assertEquals("Do you want to delete slide 4?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(3, quickpoint.getFilmView().getChildCount());
	}

	@Test
	public void deletesTheOnlyVisibleSlideWhenTheOthersAreHidden() throws Exception {
		Quickpoint quickpoint = open(makePptx(dir, "hidden.pptx"), PPTX);
		// Hides slides 1 and 2 through the menu, each after making it current.
		quickpoint.showSlide(1);
		shadowOf(quickpoint).clickMenuItem(com.qo.android.R.id.hide_slide_button);
		quickpoint.showSlide(2);
		shadowOf(quickpoint).clickMenuItem(com.qo.android.R.id.hide_slide_button);
		quickpoint.showSlide(0);
		quickpoint.confirmDeleteSlide(0);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The last visible slide may still be deleted while every other slide is hidden; Title 2
		// moves up to index 0.
		assertEquals(2, quickpoint.getFilmView().getChildCount());
		assertEquals("Title 2", title(quickpoint, 0));
	}

	/** Opens the insert-slide dialog from the action bar and taps its thumbnail of this tag. */
	static void insertFromDialog(Quickpoint quickpoint, String tag) throws InterruptedException {
		// The thumbnail count before the tap is what the wait loop watches for a change.
		int before = quickpoint.getFilmView().getChildCount();
		quickpoint.findViewById(com.qo.android.R.id.insert_slide_button).performClick();
		// The action bar button opens the insert dialog as a popup.
		assertTrue(quickpoint.isPopupDisplayed());
		// The dialog's thumbnails are found by view tag: layout-name tags insert a slide on that
		// layout, "duplicate_slide_button" copies the current slide.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag(tag).performClick();
		// Waits up to about 20 s for the filmstrip count to change and asserts nothing itself, so
		// the caller checks the result.
		for (int i = 0; i < 2000 && quickpoint.getFilmView().getChildCount() == before; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	static String title(Quickpoint quickpoint, int slide) throws IOException {
		// Reads frame 0 of the slide's shape tree as its title, which holds for slides made by
		// `makePptx` and for those on the same layout.
		org.apache.poi.xslf.usermodel.AbstractShape title = (org.apache.poi.xslf.usermodel.AbstractShape) quickpoint.getPresentation()
				.getSlide(slide).getShapeTree().getFrames().get(0);
		return title.getTextBody().getText();
	}

	/** Waits for the save worker to hand its temp file on to the save or save-as screen. */
	static Intent awaitSaveScreen(Quickpoint quickpoint) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 s. `getNextStartedActivityForResult` hands each
		// started intent over once, and the result is null when nothing started in time.
		for (int i = 0; i < 500; i++) {
			org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(quickpoint).getNextStartedActivityForResult();
			if (started != null) {
				return started.intent;
			}
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return null;
	}

	@Test
	public void savesAndSavesAsPptxAndTheSavedFileOpensWithTheEdits() throws Exception {
		Quickpoint quickpoint = open(makePptx(dir, "report.pptx"), PPTX);
		org.apache.poi.xslf.usermodel.AbstractShape title = (org.apache.poi.xslf.usermodel.AbstractShape) quickpoint.getSlideView().getSlide()
				.getShapeTree().getFrames().get(0);
		// Edits the model directly, without the editor's text dialog, so only the save path is
		// under test.
		title.getTextBody().setText("Saved title");
		// Adds a fourth frame to slide 0, which the reopened file must keep.
		quickpoint.insertShape("ellipse");

		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_save).performClick();
		Intent save = awaitSaveScreen(quickpoint);
		assertNotNull(save);
		// A plain save of a pptx goes to the save screen under the document's own name.
		assertEquals("com.lormelio.mx.SaveFileActivity", save.getComponent().getClassName());
		assertEquals("report.pptx", save.getStringExtra("com.lormelio.android.DestinationName"));
		// The source URI extra points at the temp file the save wrote; its path is read back as a
		// file.
		File saved = new File(Uri.parse(save.getStringExtra("com.lormelio.android.SourceUri")).getPath());

		File copy = new File(dir, "reopened.pptx");
		// Copied to a new name so the second editor's save-as shows that name, not "report.pptx".
		Files.copy(saved.toPath(), copy.toPath());
		Quickpoint again = open(copy, PPTX);
		assertEquals("Saved title", title(again, 0));
		// Title, body, ellipse and the inserted ellipse survive the round trip.
		assertEquals(4, again.getSlideView().getSlide().getShapeTree().getFrames().size());

		shadowOf(again).clickMenuItem(com.qo.android.R.id.menu_quickpoint_save_as);
		Intent saveAs = awaitSaveScreen(again);
		// Save-as uses its own action and passes the current name as the original file name.
		assertEquals("com.lormelio.action.SAVE_FILE_AS", saveAs.getAction());
		assertEquals("reopened.pptx", saveAs.getStringExtra("com.lormelio.android.OriginalFileName"));
	}

	@Test
	public void aPptIsSavedAsPptx() throws Exception {
		org.apache.poi.hslf.usermodel.HSLFSlideShow ppt = new org.apache.poi.hslf.usermodel.HSLFSlideShow();
		ppt.createSlide().createTextBox().setText("Old");
		File file = new File(dir, "old.ppt");
		FileOutputStream out = new FileOutputStream(file);
		ppt.write(out);
		out.close();
		Quickpoint quickpoint = open(file, "application/vnd.ms-powerpoint");
		// even a plain save asks for a new name
		shadowOf(quickpoint).clickMenuItem(com.qo.android.R.id.menu_quickpoint_save);
		Intent saveAs = awaitSaveScreen(quickpoint);
		assertEquals("com.lormelio.action.SAVE_FILE_AS", saveAs.getAction());
		assertEquals("old.pptx", saveAs.getStringExtra("com.lormelio.android.OriginalFileName"));
		File saved = new File(Uri.parse(saveAs.getStringExtra("com.lormelio.android.SourceUri")).getPath());
		// Parsing the saved file with `XMLSlideShow` shows it was written in the OOXML format.
		XMLSlideShow pptx = new XMLSlideShow(new java.io.FileInputStream(saved));
		assertEquals(1, pptx.getSlides().size());
	}

	@Test
	public void editsTheTextOfAShapeWithItsFormatting() throws Exception {
		Quickpoint quickpoint = open(makePptx(dir, "text.pptx"), PPTX);
		SlideView view = quickpoint.getSlideView();
		// The view needs a 720x540 layout so tap coordinates map onto slide points.
		view.layout(0, 0, 720, 540);
		// the first tap selects the body placeholder, the second opens its text
		quickpoint.selectFrameAt(200, 200);
		quickpoint.selectFrameAt(200, 200);
		assertTrue(quickpoint.isEditingText());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// the unpaid version only shows the text
		assertTrue(!dialog.findViewById(com.qo.android.R.id.save_button).isEnabled());
		dialog.findViewById(com.qo.android.R.id.cancel_button).performClick();
		ShadowLooper.idleMainLooper();
		// `fullVersion` is static and outlives this test, so the finally block puts it back even
		// when an assertion fails.
		unnamed.FeatureFlags.fullVersion = true;
		try {
		// Opens the text dialog for the selected body directly, without another tap.
		quickpoint.editShapeText((org.apache.poi.xslf.usermodel.AbstractShape) view.getSelectedFrame());
		dialog = ShadowDialog.getLatestDialog();
		ScalableEditText edit = (ScalableEditText) dialog.findViewById(com.qo.android.R.id.edit_text);
		assertEquals("Text of slide 1", edit.getText().toString());
		// the slide's text cursor blinks (CursorBlinkHandler) in the edited shape and is drawn there
		assertTrue(SlideView.isCursorVisible(view));
		// After 500 ms of looper time the blink has hidden it; 500 ms more shows it again.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(!SlideView.isCursorVisible(view));
		Bitmap hidden = Bitmap.createBitmap(720, 540, Bitmap.Config.ARGB_8888);
		// Drawn while the cursor is hidden; the next bitmap, drawn with it shown, must differ, so
		// the cursor is painted on the slide view itself.
		view.draw(new Canvas(hidden));
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		Bitmap shown = Bitmap.createBitmap(720, 540, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		// The second condition holds only if the cursor is drawn on the slide view.
		assertTrue(view.getRenderOptions().isCursorVisible() && !shown.sameAs(hidden));
		// dark text on white, as on the slide
		assertEquals(android.graphics.Color.BLACK, edit.getCurrentTextColor());
		// The editor's parent view carries the white background.
		assertEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.ColorDrawable) ((View) edit.getParent()).getBackground()).getColor());

		// bold deleted at the end of the text leaves no bold for what is typed next
		edit.setText("Plain and bold");
		// "Plain and " is 10 characters, so 10..14 is "bold".
		android.text.Editable text = edit.getText();
		// An end-inclusive span would normally grow over text appended at its end.
		text.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 10, 14, android.text.Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// Deleting its text leaves the bold span empty at offset 10.
		text.delete(10, 14);
		text.append("plain");
		// The appended "plain" occupies 10..15 and must carry no bold.
		assertEquals(0, text.getSpans(10, 15, android.text.style.StyleSpan.class).length);

		// "Plain and bold" ends at 14, the newline is at 14 and "Centred" spans 15..22.
		edit.setText("Plain and bold\nCentred");
		text = edit.getText();
		text.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 10, 14, 0);
		// Size 30 goes on the bold word only, so it must come back as a second run of 30 pt.
		text.setSpan(new android.text.style.AbsoluteSizeSpan(30), 10, 14, 0);
		text.setSpan(new android.text.style.AlignmentSpan.Standard(android.text.Layout.Alignment.ALIGN_CENTER), 15, 22, 0);
		// Saving writes the spans back to the shape and closes the dialog.
		dialog.findViewById(com.qo.android.R.id.save_button).performClick();
		assertTrue(!quickpoint.isEditingText());
		assertTrue(!dialog.isShowing());
		ShadowLooper.idleMainLooper();
		// The cursor stops showing once editing ends.
		assertTrue(!SlideView.isCursorVisible(view));

		org.apache.poi.xslf.usermodel.AbstractShape body = (org.apache.poi.xslf.usermodel.AbstractShape) view.getSlide().getShapeTree().getFrames().get(1);
		java.util.List<org.apache.poi.xslf.usermodel.Paragraph> paragraphs = body.getTextBody().getParagraphs();
		// The newline splits the text into two paragraphs.
		assertEquals(2, paragraphs.size());
		java.util.List<org.apache.poi.xslf.usermodel.CharacterRun> runs = paragraphs.get(0).getRuns();
		assertEquals(2, runs.size());
		assertEquals("Plain and ", runs.get(0).getText());
		assertTrue(!runs.get(0).isBold());
		assertEquals("bold", runs.get(1).getText());
		assertTrue(runs.get(1).isBold());
		assertEquals(30f, runs.get(1).getFontSize(), 0.01f);
		// "ctr" is the OOXML value for centred alignment.
		assertEquals("ctr", paragraphs.get(1).getAlignment());

		// Cancel leaves the text as it was
		quickpoint.editShapeText(body);
		Dialog again = ShadowDialog.getLatestDialog();
		((android.widget.EditText) again.findViewById(com.qo.android.R.id.edit_text)).setText("dropped");
		again.findViewById(com.qo.android.R.id.cancel_button).performClick();
		assertEquals("Plain and bold\nCentred", body.getTextBody().getText());
		} finally {
			unnamed.FeatureFlags.fullVersion = false;
		}
	}

	@Test
	public void aBoldFirstRunStaysOnItsOwnTextWhenTheShapesTextIsSaved() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlide slide = show.createSlide(show.getSlideMasters().get(0).getLayout(SlideLayout.TITLE_AND_CONTENT));
		slide.getPlaceholder(0).setText("Title");
		// `setText` returns the run it creates, so the first run "Bold " is bold.
		slide.getPlaceholder(1).setText("Bold ").setBold(true);
		// `false` appends "plain" to the same paragraph as a second, non-bold run.
		slide.getPlaceholder(1).appendText("plain", false).setBold(false);
		File file = new File(dir, "runs.pptx");
		FileOutputStream out = new FileOutputStream(file);
		show.write(out);
		out.close();
		Quickpoint quickpoint = open(file, PPTX);
		quickpoint.getSlideView().layout(0, 0, 720, 540);
		unnamed.FeatureFlags.fullVersion = true;
		try {
			// Two taps on the body: the first selects it, the second opens its text; save is then
			// pressed with no edit.
			quickpoint.selectFrameAt(200, 200);
			quickpoint.selectFrameAt(200, 200);
			ShadowDialog.getLatestDialog().findViewById(com.qo.android.R.id.save_button).performClick();
		} finally {
			unnamed.FeatureFlags.fullVersion = false;
		}
		org.apache.poi.xslf.usermodel.AbstractShape body = (org.apache.poi.xslf.usermodel.AbstractShape) quickpoint.getSlideView().getSlide().getShapeTree().getFrames().get(1);
		java.util.List<org.apache.poi.xslf.usermodel.CharacterRun> runs = body.getTextBody().getParagraphs().get(0).getRuns();
		// An unchanged save must keep both runs and give bold to the first only.
		assertEquals(2, runs.size());
		assertEquals("Bold ", runs.get(0).getText());
		assertTrue(runs.get(0).isBold());
		assertEquals("plain", runs.get(1).getText());
		assertTrue(!runs.get(1).isBold());
	}

	@Test
	public void aTapSelectsAShapeWhereItIsDrawnRotated() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		// A slide without a layout has no placeholders, so the bar is its only shape.
		XSLFSlide slide = show.createSlide();
		XSLFAutoShape bar = slide.createAutoShape();
		bar.setShapeType(ShapeType.RECT);
		// 300 wide and 20 high at (100,200), so its centre is (250,210).
		bar.setAnchor(new Rectangle(100, 200, 300, 20));
		bar.setRotation(90);
		File file = new File(dir, "rotated.pptx");
		FileOutputStream out = new FileOutputStream(file);
		show.write(out);
		out.close();

		Quickpoint quickpoint = open(file, PPTX);
		quickpoint.getSlideView().layout(0, 0, 720, 540);
		// standing upright about its centre (250,210): x 240..260, y 60..360
		assertNotNull(quickpoint.selectFrameAt(250, 100));
		quickpoint.clearSelection();
		// (120,210) is inside the unrotated box but outside the rotated one, so hit testing must
		// follow the drawn rotation.
		assertNull(quickpoint.selectFrameAt(120, 210));
	}

	@Test
	public void shapesShowTheirThemeColors() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlide slide = show.createSlide();
		XSLFAutoShape box = slide.createAutoShape();
		box.setShapeType(ShapeType.RECT);
		box.setAnchor(new Rectangle(100, 100, 200, 100));
		((org.openxmlformats.schemas.presentationml.x2006.main.CTShape) box.getXmlObject()).getSpPr().addNewSolidFill().addNewSchemeClr().setVal(org.openxmlformats.schemas.drawingml.x2006.main.STSchemeColorVal.ACCENT_2);
		// POI resolves the scheme colour against the file's theme; the rendered pixel must match
		// that value.
		int accent2 = box.getFillColor().getRGB();
		File file = new File(dir, "theme.pptx");
		FileOutputStream out = new FileOutputStream(file);
		show.write(out);
		out.close();

		Quickpoint quickpoint = open(file, PPTX);
		Bitmap bitmap = SlideView.renderToBitmap(quickpoint, quickpoint.getSlideView().getSlide(), 720, 540, 720);
		// (200,150) is the centre of the box (100,100)-(300,200).
		assertEquals(accent2, bitmap.getPixel(200, 150));
		assertEquals(0xFFFFFFFF, bitmap.getPixel(50, 50));
	}

	@Test
	public void aGradientWithoutStopsIsDrawnWhiteAndTheSlideGoesOn() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlide slide = show.createSlide();
		XSLFAutoShape box = slide.createAutoShape();
		box.setShapeType(ShapeType.RECT);
		box.setAnchor(new Rectangle(100, 100, 200, 100));
		((org.openxmlformats.schemas.presentationml.x2006.main.CTShape) box.getXmlObject()).getSpPr().addNewGradFill().addNewLin().setAng(0);
		XSLFAutoShape red = slide.createAutoShape();
		red.setShapeType(ShapeType.RECT);
		red.setFillColor(java.awt.Color.RED);
		red.setAnchor(new Rectangle(400, 100, 100, 100));
		File file = new File(dir, "gradient.pptx");
		FileOutputStream out = new FileOutputStream(file);
		show.write(out);
		out.close();

		Quickpoint quickpoint = open(file, PPTX);
		Bitmap bitmap = SlideView.renderToBitmap(quickpoint, quickpoint.getSlideView().getSlide(), 720, 540, 720);
		// The stopless gradient draws white at the box's centre.
		assertEquals(0xFFFFFFFF, bitmap.getPixel(200, 150));
		// The centre of the red box (400,100)-(500,200); drawing goes on past the first shape.
		assertEquals(0xFFFF0000, bitmap.getPixel(450, 150));
	}

	@Test
	public void reordersSlidesByDraggingThemInTheReorderList() throws Exception {
		Quickpoint quickpoint = open(makePptx(dir, "reorder.pptx"), PPTX);
		// Opens the reorder dialog; its content's first child holds a scrolling parent whose first
		// child is the list.
		quickpoint.findViewById(com.qo.android.R.id.move_button).performClick();
		com.qo.android.quickpoint.reorder.ReorderView list =
				(com.qo.android.quickpoint.reorder.ReorderView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
						.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertNotNull(list);
		View scroll = (View) list.getParent();
		// Measured at exactly 300 wide and at most 2000 high, then laid out, so the rows get real
		// heights.
		scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		scroll.layout(0, 0, 300, scroll.getMeasuredHeight());
		int row = list.getChildAt(0).getHeight();
		assertTrue(row > 0);

		// long press on the first slide, drag it down past the second, let go
		long t = android.os.SystemClock.uptimeMillis();
		// Down at the middle of row 0; the long click starts the drag.
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, row / 2, 0));
		list.performLongClick();
		// Moves one row height down, to the middle of row 1, and lets go there.
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 50, row / 2 + row, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 50, row / 2 + row, 0));
		// Waits up to about 20 s for the reorder to reach the model.
		for (int i = 0; i < 2000 && !"Title 1".equals(title(quickpoint, 1)); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("Title 2", title(quickpoint, 0));
		assertEquals("Title 1", title(quickpoint, 1));
		assertEquals("Title 3", title(quickpoint, 2));
	}

	/** On a 320 px wide screen the action bar keeps one line; what does not fit opens under "More". */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w320dp-h480dp-mdpi")
	public void aNarrowScreensActionBarPutsWhatDoesNotFitUnderMore() throws Exception {
		// At mdpi one dp is one pixel, so the screen is 320x480 px.
		Quickpoint quickpoint = open(makePptx(dir, "narrow.pptx"), PPTX);
		com.qo.android.quickcommon.actionbar.QOStaticActionBar bar = (com.qo.android.quickcommon.actionbar.QOStaticActionBar) quickpoint.findViewById(com.qo.android.R.id.static_action_bar);
		assertTrue(bar.getWidth() <= 320);
		// Under 48 px tall, a tenth of the screen height, which a single line of buttons fits.
		assertTrue(bar.getHeight() < 480 / 10);
		// Delete does not fit in the bar itself and is hidden there.
		assertEquals(View.GONE, quickpoint.findViewById(com.qo.android.R.id.delete_button).getVisibility());
		quickpoint.findViewById(com.qo.android.R.id.cer_menu_more).performClick();
		// The "More" button opens the sub-toolbar popup, whose copy of the delete button works
		// like the bar's.
		bar.subToolbar.getPopupWindow().getContentView().findViewById(com.qo.android.R.id.delete_button).performClick();
		assertEquals("Do you want to delete slide 1?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void theZoomControlsStepTheSlideViewsZoom() throws Exception {
		Quickpoint quickpoint = open(makePptx(dir, "zoom.pptx"), PPTX);
		View controls = quickpoint.findViewById(com.qo.android.R.id.zoom_controls);
		// they show once the slide is touched
		assertEquals(View.GONE, controls.getVisibility());
		// A plain tap at (10,10) shows the zoom controls.
		press(quickpoint.getSlideView(), 10, 10, false);
		assertEquals(View.VISIBLE, controls.getVisibility());
		android.content.res.Resources system = android.content.res.Resources.getSystem();
		// The zoom buttons carry framework ids, resolved by name in the android package.
		View in = controls.findViewById(system.getIdentifier("zoomIn", "id", "android"));
		View out = controls.findViewById(system.getIdentifier("zoomOut", "id", "android"));
		in.performClick();
		// One zoom-in step takes the zoom to 1.5.
		assertEquals(1.5f, quickpoint.getSlideView().getZoom(), 0.001f);
		quickpoint.getSlideView().measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Measured with an unspecified 320 width, the view reports 320 × 1.5 = 480.
		assertEquals(480, quickpoint.getSlideView().getMeasuredWidth());
		out.performClick();
		out.performClick();
		// Two zoom-out steps bring 1.5 down to 0.75.
		assertEquals(0.75f, quickpoint.getSlideView().getZoom(), 0.001f);
	}

	/** A touch held on the view until it counts as a long press (or let go at once for a tap). */
	static void press(View view, float x, float y, boolean longPress) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		if (longPress) {
			// Holds the touch past the long-press timeout plus 100 ms of looper time, so the
			// posted long-press callback fires before the up.
			ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
		// Idles past the double-tap timeout so a tap whose handling waits out the double-tap
		// window is delivered before the caller checks.
		ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getDoubleTapTimeout() + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Long-presses the view and picks the item of the menu that shows. */
	static void pick(View view, float x, float y, String item) {
		press(view, x, y, true);
		// The long press is expected to open an `AlertDialog` list menu, which becomes the latest
		// dialog.
		android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		android.widget.ListView list = menu.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are compared with `equals`, so the adapter's items must be the label strings
			// themselves.
			if (item.equals(list.getAdapter().getItem(i))) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(item + " is not in the menu");
	}

	@Test
	public void theSlidesLongPressMenuCutsCopiesAndPastesShapes() throws Exception {
		Quickpoint quickpoint = open(makePptx(dir, "clip.pptx"), PPTX);
		SlideView view = quickpoint.getSlideView();
		view.layout(0, 0, 720, 540);
		org.apache.poi.xslf.usermodel.ShapeTree tree = view.getSlide().getShapeTree();
		// Frame 2 is the ellipse, after title and body.
		org.apache.poi.xslf.usermodel.Frame ellipse = (org.apache.poi.xslf.usermodel.Frame) tree.getFrames().get(2);
		// a tap on the red ellipse selects it
		press(view, 500, 440, false);
		assertEquals(ellipse, view.getSelectedFrame());
		pick(view, 500, 440, "Copy");
		pick(view, 500, 440, "Paste");
		assertEquals(4, tree.getFrames().size());
		org.apache.poi.xslf.usermodel.Frame copy = (org.apache.poi.xslf.usermodel.Frame) tree.getFrames().get(3);
		assertEquals(ellipse.getTransform().getBounds(), copy.getTransform().getBounds());
		// The pasted copy keeps the same bounds but gets a new shape id.
		assertTrue(copy.getShapeId() != ellipse.getShapeId());
		// The cut at the same point removes the copy, the frame added last, and leaves the
		// original.
		pick(view, 500, 440, "Cut");
		assertEquals(3, tree.getFrames().size());
		assertNull(tree.findFrame(copy.getShapeId()));
		// Paste also works where no shape is, at (100,500).
		pick(view, 100, 500, "Paste");
		assertEquals(4, tree.getFrames().size());
	}

	@Test
	public void aSlideWithAnAdvanceTimeGoesOnByItselfInTheSlideshow() throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		org.w3c.dom.Node sld = show.createSlide().getXmlObject().getDomNode();
		// The transition element is added to the slide XML in the PresentationML namespace, since
		// the POI slide API is not used for it here.
		org.w3c.dom.Element transition = sld.getOwnerDocument().createElementNS("http://schemas.openxmlformats.org/presentationml/2006/main", "p:transition");
		// advTm is in milliseconds: 3000 means the slide advances after 3 s.
		transition.setAttribute("advTm", "3000");
		sld.appendChild(transition);
		show.createSlide();
		File file = new File(dir, "timed.pptx");
		FileOutputStream out = new FileOutputStream(file);
		show.write(out);
		out.close();
		Quickpoint quickpoint = open(file, PPTX);
		quickpoint.findViewById(com.qo.android.R.id.menu_start_slideshow).performClick();
		SlideshowView slideshow = quickpoint.getSlideshowView();
		// 2900 ms in, the first slide still shows; 200 ms more passes the 3000 ms mark and the
		// show has moved on.
		ShadowLooper.idleMainLooper(2900, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(0, slideshow.getSlideIndex());
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(1, slideshow.getSlideIndex());
	}
}
