/*
 * Checks the presentation editor's undo history by clicking the undo and redo buttons, found by id
 * on the opened activity. Each test opens a .pptx written into its own temporary directory,
 * changes one shape, then clicks undo and redo and compares the shape tree or the bounds with
 * values captured beforehand. The history is read through the UndoManager singleton, so canUndo
 * and canRedo reflect whatever steps the test has added. The last test also checks that the
 * buttons enable and disable with the history, and that a text edit or a slide insert empties it.
 */
package com.qo.android.quickpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.apache.poi.xslf.usermodel.AbstractShape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.UndoManager;

/** Undo and redo in the presentation editor through the action bar's commands. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UndoRedoTest {

	@Test
	public void undoesAndRedoesAShapeInsertAndDelete() throws Exception {
		File dir = Files.createTempDirectory("qpundo").toFile();
		// The shapes file opens with three frames, as the count after undo shows, so the inserted
		// shape lands at index 3.
		Quickpoint quickpoint = QuickpointTest.open(QuickpointTest.makePptx(dir, "shapes.pptx"), QuickpointTest.PPTX);
		org.apache.poi.xslf.usermodel.ShapeTree tree = quickpoint.getSlideView().getSlide().getShapeTree();
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_insert_shape).performClick();
		// Keeping the inserted frame itself lets the redo check prove the same object returns, not
		// just that the count is four again.
		Object box = tree.getFrames().get(3);
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).performClick();
		assertEquals(3, tree.getFrames().size());
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_redo).performClick();
		assertEquals(box, tree.getFrames().get(3));

		// a deleted shape comes back in its place among the others
		Object title = tree.getFrames().get(0);
		// deleteFrame is called directly rather than through a button, yet it still records a
		// step, since the undo below brings the frame back.
		quickpoint.deleteFrame((org.apache.poi.xslf.usermodel.Frame) title);
		assertEquals(3, tree.getFrames().size());
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).performClick();
		// Checking index 0, and not just membership, shows the frame returns to its old place
		// ahead of the other three.
		assertEquals(title, tree.getFrames().get(0));
		assertEquals(4, tree.getFrames().size());
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_redo).performClick();
		assertEquals(3, tree.getFrames().size());
		assertTrue(!tree.getFrames().contains(title));
	}

	@Test
	public void movesAPlaceholderThatItsLayoutPlacesAndUndoesIt() throws Exception {
		File dir = Files.createTempDirectory("qpundo").toFile();
		org.apache.poi.xslf.usermodel.XMLSlideShow show = new org.apache.poi.xslf.usermodel.XMLSlideShow();
		// Frame 0 of a slide on this layout is the title placeholder, which getPlaceholder(0)
		// fills here.
		org.apache.poi.xslf.usermodel.XSLFSlide slide = show.createSlide(show.getSlideMasters().get(0).getLayout(org.apache.poi.xslf.usermodel.SlideLayout.TITLE_AND_CONTENT));
		slide.getPlaceholder(0).setText("Title");
		File file = new File(dir, "placeholder.pptx");
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		show.write(out);
		out.close();
		Quickpoint quickpoint = QuickpointTest.open(file, QuickpointTest.PPTX);
		org.apache.poi.xslf.usermodel.AbstractSlide shown = quickpoint.getSlideView().getSlide();
		AbstractShape title = (AbstractShape) shown.getShapeTree().getFrames().get(0);
		// the title has no transform of its own: its layout places it
		assertTrue(title.getTransform() == null);
		// Bounds come from the slide rather than the shape's transform because that transform is
		// null, so this is the layout's placement.
		Rect before = shown.getBounds(title);

		// The arguments are x, y, width and height: 10, 20, 100, 50 gives Rect(10, 20, 10+100,
		// 20+50) = (10, 20, 110, 70).
		quickpoint.moveFrame(title, 10, 20, 100, 50);
		assertEquals(new Rect(10, 20, 110, 70), shown.getBounds(title));
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).performClick();
		// Undo must bring back the layout-derived bounds, not just some transform.
		assertEquals(before, shown.getBounds(title));
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_redo).performClick();
		assertEquals(new Rect(10, 20, 110, 70), shown.getBounds(title));
	}

	@Test
	public void undoesAndRedoesAShapesFirstValue() throws Exception {
		File dir = Files.createTempDirectory("qpundo").toFile();
		Quickpoint quickpoint = QuickpointTest.open(QuickpointTest.makePptx(dir, "value.pptx"), QuickpointTest.PPTX);
		unnamed.Slide slide = quickpoint.getPresentationModel().getSlide(0);
		AbstractShape ellipse = (AbstractShape) slide.getShapeTree().getFrames().get(2);
		// the step keeps the value before the change: the shape had none
		UndoManager.getInstance().execute(new unnamed.ShapeValueUndoable(slide, ellipse, ellipse.getShapeValue()));
		unnamed.ShapeValue value = new unnamed.ShapeValue("2", Integer.valueOf(0));
		ellipse.setShapeValue(value);
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).performClick();
		assertEquals(null, ellipse.getShapeValue());
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_redo).performClick();
		// Redo puts back the value set after the step was recorded.
		assertEquals(value, ellipse.getShapeValue());
	}

	@Test
	public void undoesAndRedoesAShapeMoveWhileATextEditOrASlideInsertClearsTheHistory() throws Exception {
		File dir = Files.createTempDirectory("qpundo").toFile();
		Quickpoint quickpoint = QuickpointTest.open(QuickpointTest.makePptx(dir, "undo.pptx"), QuickpointTest.PPTX);
		AbstractShape ellipse = (AbstractShape) quickpoint.getSlideView().getSlide().getShapeTree().getFrames().get(2);
		Rect before = ellipse.getTransform().getBounds();
		View undo = quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo);
		View redo = quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_redo);
		// The history starts empty on a fresh open, so undo starts disabled.
		assertFalse(undo.isEnabled());
		quickpoint.moveFrame(ellipse, 10, 20, 100, 50);
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());
		// Two moves make two steps, so the first undo lands on the first move's bounds rather than
		// the original ones.
		quickpoint.moveFrame(ellipse, 30, 40, 100, 50);
		assertTrue(UndoManager.getInstance().canUndo());

		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).performClick();
		assertEquals(new Rect(10, 20, 110, 70), ellipse.getTransform().getBounds());
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).performClick();
		assertEquals(before, ellipse.getTransform().getBounds());
		assertFalse(UndoManager.getInstance().canUndo());
		assertFalse(undo.isEnabled());
		assertTrue(redo.isEnabled());
		// undo with nothing left changes nothing
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).performClick();
		assertEquals(before, ellipse.getTransform().getBounds());

		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_redo).performClick();
		assertEquals(new Rect(10, 20, 110, 70), ellipse.getTransform().getBounds());
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_redo).performClick();
		// The second move gives Rect(30, 40, 30+100, 40+50) = (30, 40, 130, 90).
		assertEquals(new Rect(30, 40, 130, 90), ellipse.getTransform().getBounds());
		assertFalse(UndoManager.getInstance().canRedo());
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).performClick();
		assertEquals(new Rect(10, 20, 110, 70), ellipse.getTransform().getBounds());

		// a new step drops what could be redone
		quickpoint.moveFrame(ellipse, 50, 60, 100, 50);
		// One redo was available after the undo above; recording this move removes it.
		assertFalse(UndoManager.getInstance().canRedo());

		// a text edit through the edit dialog is no undo step: it clears the history
		AbstractShape title = (AbstractShape) quickpoint.getSlideView().getSlide().getShapeTree().getFrames().get(0);
		// fullVersion is a static field, so it is reset to false right after the call to keep
		// later tests unaffected.
		unnamed.FeatureFlags.fullVersion = true;
		quickpoint.editShapeText(title);
		unnamed.FeatureFlags.fullVersion = false;
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) dialog.findViewById(com.qo.android.R.id.edit_text)).setText("new");
		dialog.findViewById(com.qo.android.R.id.save_button).performClick();
		assertEquals("new", title.getTextBody().getText());
		// Even the earlier move step is gone after the save.
		assertFalse(UndoManager.getInstance().canUndo());

		// so does inserting a slide, as the slide list does
		quickpoint.moveFrame(ellipse, 50, 60, 100, 50);
		QuickpointTest.insertFromDialog(quickpoint, "duplicate_slide_button");
		assertFalse(UndoManager.getInstance().canUndo());
		assertFalse(UndoManager.getInstance().canRedo());
	}
}
