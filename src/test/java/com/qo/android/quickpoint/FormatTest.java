/*
 * Opens a generated three-slide presentation, taps its body placeholder to select it, and formats
 * that shape's text in three ways. The first goes directly through ShapeFormatApplier with
 * TextFormatOptions. The second uses the action bar's font dialog and the colour picker it opens.
 * The third leaves option fields null to show that each run keeps its own values. Every change is
 * read back from the runs of the body's first paragraph and then undone or redone through the menu
 * buttons, whose history is the UndoManager singleton.
 */
package com.qo.android.quickpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.CharacterRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ShapeFormatApplier;
import unnamed.TextFormatOptions;
import unnamed.UndoManager;

/** Font formatting of the selected shape's text through the font tab's applier, with undo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormatTest {

	/**
	 * Lays out the slide view at 720 by 540 before the tap, so that (200,200) lands inside the
	 * body placeholder and selects it.
	 */
	static Quickpoint openAndSelectBody(String name) throws Exception {
		File dir = Files.createTempDirectory("qpformat").toFile();
		Quickpoint quickpoint = QuickpointTest.open(QuickpointTest.makePptx(dir, name), QuickpointTest.PPTX);
		quickpoint.getSlideView().layout(0, 0, 720, 540);
		quickpoint.selectFrameAt(200, 200);
		return quickpoint;
	}

	static AbstractShape body(Quickpoint quickpoint) {
		// Frame 0 is the title placeholder and frame 1 the body, the order in which makePptx fills
		// the slide.
		return (AbstractShape) quickpoint.getSlideView().getSlide().getShapeTree().getFrames().get(1);
	}

	@Test
	public void formatsTheSelectedShapesTextAndUndoAndRedoTakeItBackAndAgain() throws Exception {
		Quickpoint quickpoint = openAndSelectBody("format.pptx");
		TextFormatOptions options = new TextFormatOptions();
		// Options are boxed so that null can mean "leave as it is"; only the fields set here
		// change.
		options.bold = Boolean.TRUE;
		options.underline = Boolean.TRUE;
		options.fontSize = Float.valueOf(24);
		// A colour with no alpha byte; the run reads it back as the opaque 0xFF0000FF.
		options.color = Integer.valueOf(0x0000FF);
		options.typeface = "Serif";
		new ShapeFormatApplier(quickpoint, (byte) 0).apply(options);

		// The text is still "Text of slide 1": formatting changes the run's properties, never its
		// characters.
		CharacterRun run = body(quickpoint).getParagraph(0).getRuns().get(0);
		assertEquals("Text of slide 1", body(quickpoint).getTextBody().getText());
		assertTrue(run.isBold());
		assertTrue(run.isUnderlined());
		assertEquals(24f, run.getFontSize(), 0.01f);
		assertEquals(0xFF0000FF, run.getColor().intValue());
		assertEquals("Serif", run.getFontName());
		assertTrue(quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).isEnabled());

		// undo shows the shape whose text it changed selected again
		quickpoint.clearSelection();
		// The selection was cleared first, so this shows undo selecting the changed shape again on
		// its own. After undo, bold is off and the font name is null, as in the generated file.
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).performClick();
		assertEquals(body(quickpoint), quickpoint.getSlideView().getSelectedFrame());
		run = body(quickpoint).getParagraph(0).getRuns().get(0);
		assertFalse(run.isBold());
		assertNull(run.getFontName());
		assertEquals("Text of slide 1", body(quickpoint).getTextBody().getText());

		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_redo).performClick();
		assertTrue(body(quickpoint).getParagraph(0).getRuns().get(0).isBold());
	}

	@Test
	public void theFontDialogOfTheActionBarFormatsTheSelectedShapesText() throws Exception {
		Quickpoint quickpoint = openAndSelectBody("dialog.pptx");
		// The font format command opens an AlertDialog, which is read back as the latest one
		// shown.
		quickpoint.findViewById(com.qo.android.R.id.menu_font_format).performClick();
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((android.widget.CheckBox) dialog.findViewById(com.qo.android.R.id.bold_cb)).setChecked(true);
		((android.widget.CheckBox) dialog.findViewById(com.qo.android.R.id.strikethrough_cb)).setChecked(true);
		android.widget.Spinner size = (android.widget.Spinner) dialog.findViewById(com.qo.android.R.id.font_spinner);
		// The size spinner holds one more entry before the values of font_sizes, so the array
		// index of "32" is shifted by one to select 32. Alignment position 1 later reads back as
		// "ctr".
		size.setSelection(java.util.Arrays.asList(quickpoint.getResources().getStringArray(com.qo.android.R.array.font_sizes)).indexOf("32") + 1);
		((android.widget.Spinner) dialog.findViewById(com.qo.android.R.id.alignment_spinner)).setSelection(1);

		// the colour button opens the picker; a palette colour comes back to the dialog
		dialog.findViewById(com.qo.android.R.id.font_color_view).performClick();
		com.qo.android.dialogs.ColorPickerDlg2 picker = (com.qo.android.dialogs.ColorPickerDlg2) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.GridView palette = (android.widget.GridView) picker.findViewById(com.qo.android.R.id.color_gridview);
		// Clicking the palette cell at position 5 closes the picker; its colour reaches the text
		// only when the font dialog's OK applies it, where it reads 0xFF0000FF.
		palette.getAdapter().getView(5, null, palette).performClick();
		assertFalse(picker.isShowing());

		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The runs are read only after idling the main looper, so any work that OK posted has run.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		CharacterRun run = body(quickpoint).getParagraph(0).getRuns().get(0);
		assertTrue(run.isBold() && run.isStruck() && !run.isItalic());
		assertEquals(32f, run.getFontSize(), 0.01f);
		assertEquals(0xFF0000FF, run.getColor().intValue());
		assertEquals("ctr", body(quickpoint).getParagraph(0).getAlignment());

		// the alignment and the font are an undo step each
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).performClick();
		// The steps come back in reverse order: the first undo removes only the alignment, leaving
		// bold, and the second removes the font change.
		assertEquals(null, body(quickpoint).getParagraph(0).getAlignment());
		assertTrue(body(quickpoint).getParagraph(0).getRuns().get(0).isBold());
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).performClick();
		assertFalse(body(quickpoint).getParagraph(0).getRuns().get(0).isBold());
	}

	@Test
	public void anOptionLeftOutKeepsWhatEachRunHadAndNothingSelectedChangesNothing() throws Exception {
		Quickpoint quickpoint = openAndSelectBody("keep.pptx");
		// Splits the first paragraph into a plain "Text of " run and an italic "slide 1" run, so
		// values kept per run can be checked.
		body(quickpoint).getParagraph(0).getRuns().get(0).setText("Text of ");
		body(quickpoint).getParagraph(0).addRun("slide 1").setItalic(true);

		TextFormatOptions bold = new TextFormatOptions();
		bold.bold = Boolean.TRUE;
		// Only bold is set: both runs become bold, and each keeps its own italic.
		new ShapeFormatApplier(quickpoint, (byte) 0).apply(bold);
		List<CharacterRun> runs = body(quickpoint).getParagraph(0).getRuns();
		assertEquals(2, runs.size());
		assertTrue(runs.get(0).isBold() && !runs.get(0).isItalic());
		assertTrue(runs.get(1).isBold() && runs.get(1).isItalic());

		TextFormatOptions plain = new TextFormatOptions();
		// Explicit FALSE turns italic and underline off, while bold, left null here, stays on.
		plain.underline = Boolean.FALSE;
		plain.italic = Boolean.FALSE;
		new ShapeFormatApplier(quickpoint, (byte) 0).apply(plain);
		runs = body(quickpoint).getParagraph(0).getRuns();
		assertFalse(runs.get(1).isItalic() || runs.get(1).isUnderlined());
		assertTrue(runs.get(1).isBold());

		// the font dialog closed with OK and nothing changed leaves no undo step
		UndoManager.getInstance().clear();
		// With the history emptied, canUndo reflects only what happens next: OK on an unchanged
		// dialog must add no step.
		quickpoint.showFontFormat().getDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertFalse(UndoManager.getInstance().canUndo());

		// with no shape selected the options go nowhere and leave no undo step, and no dialog opens
		quickpoint.clearSelection();
		// With nothing selected, apply changes nothing and adds no step, and showFontFormat
		// returns null instead of a dialog.
		new ShapeFormatApplier(quickpoint, (byte) 0).apply(bold);
		assertFalse(UndoManager.getInstance().canUndo());
		assertNull(quickpoint.showFontFormat());
	}
}
