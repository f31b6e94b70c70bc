/*
 * Drives the format toolbox of an opened presentation through its views and checks the selected
 * body shape's model after each step. Each test opens a prepared file with
 * FormatTest.openAndSelectBody, reaches buttons by id or through find, and sends synthetic touches
 * with drag. After each step it reads back the body's runs, paragraph alignment, anchor attribute
 * and fill. The undo button is pressed in a fixed order, so each undo must take back the most
 * recent toolbox change first. The last test goes through the action bar's shape dialog instead
 * and compares pixels drawn by the slide view before the fill, after it and after its undo.
 */
package com.qo.android.quickpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox;
import com.qo.android.quickcommon.ui.QOAlignWidget;
import com.qo.android.quickcommon.dragtoolbox.ui.content.tabs.TabView;
import com.qo.android.quickpoint.smtoolbox.QPToolboxSmartphone;


import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.CharacterRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AlignmentUtils;

/** The format toolbox under the slide: its font, paragraph and shape tabs act on the selected shape. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolboxTest {

	/**
	 * The cast holds only while the view with this id is a BaseDragToolbox; a null from
	 * findViewById passes the cast and fails at the first call on it.
	 */
	private static BaseDragToolbox dragToolbox(Quickpoint quickpoint) {
		return (BaseDragToolbox) quickpoint.findViewById(com.qo.android.R.id.drag_toolbox_layout_id);
	}

	/** The tab button with the title, or the palette swatch of the colour (a tag). */
	private static View find(View view, Object what) {
		// By Java precedence the condition has three alternatives: a Button whose text equals
		// what, any view whose tag equals what, or a TabView whose tab_text_view text equals what.
		// A string can therefore also match a tag, while an Integer colour can only match through
		// the tag.
		if (view instanceof Button && what.equals(((Button) view).getText().toString()) || what.equals(view.getTag())
				|| view instanceof TabView && what.equals(((TextView) view.findViewById(com.qo.android.R.id.tab_text_view)).getText().toString())) {
			return view;
		}
		// The search is depth first in child order and returns the first match, so a view is tried
		// before its children and an earlier sibling's subtree before a later sibling.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), what);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when nothing in the subtree matches, so a caller that chains performClick throws
		// NullPointerException on a missing title or swatch.
		return null;
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// All three events carry the same down time and event time, and only one MOVE is sent, so
		// the view sees a press, one jump straight to the end point and a lift.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void theTabsFormatTheSelectedShapeAndFollowTheSelection() throws Exception {
		Quickpoint quickpoint = FormatTest.openAndSelectBody("toolbox.pptx");
		BaseDragToolbox drag = dragToolbox(quickpoint);
		assertEquals(View.VISIBLE, drag.getVisibility());

		// font tab: bold, then a colour from the toolbox's picker
		find(drag, "Font").performClick();
		// Clicking a tab title expands the toolbox before that tab's buttons are used.
		assertTrue(drag.isExpanded());
		quickpoint.findViewById(com.qo.android.R.id.button_font_bold).performClick();
		quickpoint.findViewById(com.qo.android.R.id.button_font_color).performClick();
		assertTrue(drag.isColorPickerShown());
		// Swatches are found by an Integer tag holding the ARGB colour; clicking one both applies
		// it and closes the picker.
		find(drag, Integer.valueOf(0xFFFF0000)).performClick();
		assertFalse(drag.isColorPickerShown());
		// The first run of the body's first paragraph carries the bold flag and the colour set
		// above.
		CharacterRun run = FormatTest.body(quickpoint).getParagraph(0).getRuns().get(0);
		assertTrue(run.isBold());
		assertEquals(0xFFFF0000, run.getColor().intValue());

		// paragraph tab: a drag over the grid to the right column's middle row
		find(drag, "Paragraph").performClick();
		QOAlignWidget widget = (QOAlignWidget) quickpoint.findViewById(com.qo.android.R.id.align_tab_view);
		// The widget is given a 300 by 300 box by hand so the touch points have fixed places in
		// it; the drag starts near the top left and ends at (250, 150), right of centre at half
		// height, which must give right alignment and a centred anchor.
		widget.layout(0, 0, 300, 300);
		drag(widget, 20, 20, 250, 150);
		assertEquals("r", FormatTest.body(quickpoint).getParagraph(0).getAlignment());
		// The vertical anchor is not on the paragraph but an attribute of the text body's
		// properties element, read after a cast to XSLFRoundtripContainer.
		assertEquals("ctr", ((org.apache.poi.xslf.model.XSLFRoundtripContainer) FormatTest.body(quickpoint).getTextBody().getBodyPropertiesElement()).getAttributeValue("anchor"));

		// shape tab: the fill
		find(drag, "Shape").performClick();
		quickpoint.findViewById(com.qo.android.R.id.button_shape_fill).performClick();
		// The shape tab's fill button opens the same kind of swatch palette, again found by its
		// Integer tag.
		find(drag, Integer.valueOf(0xFF00B050)).performClick();
		assertEquals(0xFF00B050, FormatTest.body(quickpoint).getFillColor().intValue());
		// no fill, then undo gives the fill back, and the shape's style fill before it
		quickpoint.findViewById(com.qo.android.R.id.button_shape_no_fill).performClick();
		// No fill is recorded as its own step, separate from the swatch fill before it.
		assertTrue(FormatTest.body(quickpoint).hasNoFill());
		// Undos run newest first: this one restores the swatch fill, the next one the fill the
		// shape had before the toolbox, which reads as null, and the third reaches the paragraph
		// tab's change.
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).performClick();
		assertEquals(0xFF00B050, FormatTest.body(quickpoint).getFillColor().intValue());
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).performClick();
		assertNull(FormatTest.body(quickpoint).getFillColor());

		// undo takes the alignment back
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).performClick();
		// With both fill steps taken back, the third undo reverts the paragraph change, and the
		// anchor attribute reads null again.
		assertEquals(null, ((org.apache.poi.xslf.model.XSLFRoundtripContainer) FormatTest.body(quickpoint).getTextBody().getBodyPropertiesElement()).getAttributeValue("anchor"));

		// nothing selected: the toolbox goes
		quickpoint.selectFrameAt(5, 5);
		// GONE rather than INVISIBLE, so the toolbox also gives up its layout space.
		assertEquals(View.GONE, drag.getVisibility());
	}

	@Test
	public void theJustifyButtonJustifiesTheRowAndUncheckedTakesTheCentreColumn() throws Exception {
		Quickpoint quickpoint = FormatTest.openAndSelectBody("justify.pptx");
		// getToolbox exposes paragraphTab and its alignWidget, so alignments can be set without
		// touches and read back as the widget's int code.
		QPToolboxSmartphone toolbox = quickpoint.getToolbox();
		// an alignment the grid has no cell for shows as left bottom
		toolbox.paragraphTab.setAlignment("dist", "b");
		// setAlignment takes a horizontal and a vertical value and turns them into one int code on
		// the widget; the test fixes the codes as plain numbers.
		assertEquals(3, toolbox.paragraphTab.alignWidget.alignment);
		toolbox.paragraphTab.setAlignment("r", "ctr");
		assertEquals(8, toolbox.paragraphTab.alignWidget.alignment);

		// The justify button is a Checkable toggle; its checked state is read through that
		// interface below.
		View justify = quickpoint.findViewById(com.qo.android.R.id.button_align_justify);
		justify.performClick();
		// The first click gives code 13 and "just" in the model; the second click unchecks it and
		// gives code 5 with "ctr", not the "r" set before, so unchecking always lands in the
		// centre column.
		assertEquals(13, toolbox.paragraphTab.alignWidget.alignment);
		assertEquals("just", FormatTest.body(quickpoint).getParagraph(0).getAlignment());
		justify.performClick();
		assertEquals(5, toolbox.paragraphTab.alignWidget.alignment);
		assertEquals("ctr", FormatTest.body(quickpoint).getParagraph(0).getAlignment());

		// a justified paragraph shows with the button checked; a drag keeps the text justified
		toolbox.paragraphTab.setAlignment("just", "t");
		// Setting "just" from outside both gives code 10 and checks the justify button.
		assertEquals(10, toolbox.paragraphTab.alignWidget.alignment);
		assertTrue(((android.widget.Checkable) justify).isChecked());
		QOAlignWidget widget = toolbox.paragraphTab.alignWidget;
		widget.layout(0, 0, 300, 300);
		// The drag runs straight down the left edge from (10, 10) to (10, 290). Only the row
		// changes: the code becomes 12, horizontalOf still reads "just", and the anchor becomes
		// "b".
		drag(widget, 10, 10, 10, 290);
		assertEquals(12, widget.alignment);
		assertEquals("just", AlignmentUtils.horizontalOf(widget.alignment));
		assertEquals("b", ((org.apache.poi.xslf.model.XSLFRoundtripContainer) FormatTest.body(quickpoint).getTextBody().getBodyPropertiesElement()).getAttributeValue("anchor"));

		// a shape without text: the paragraph tab is off and touches do nothing
		quickpoint.selectFrameAt(5, 5);
		// Selecting the shape without text disables the widget, resets its code to 0 and unchecks
		// justify.
		assertFalse(widget.isEnabled());
		assertEquals(0, widget.alignment);
		assertFalse(((android.widget.Checkable) justify).isChecked());
		// A drag across the whole box from corner to corner leaves the code at 0, so the disabled
		// widget ignores touches.
		drag(widget, 10, 10, 290, 290);
		assertEquals(0, widget.alignment);
	}

	@Test
	public void aSizeTypedOutsideTheListJoinsItInOrderAndIsApplied() throws Exception {
		Quickpoint quickpoint = FormatTest.openAndSelectBody("size.pptx");
		android.widget.TextView size = (android.widget.TextView) quickpoint.findViewById(com.qo.android.R.id.button_font_size);
		// A size that is not in the list is put into the field before the click opens the list.
		size.setText("13");
		size.performClick();
		// The latest AlertDialog from Robolectric is the size list that the click just showed.
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		android.widget.ListView list = dialog.getListView();
		// "13" lands at index 5, right after "12" at 4, and is the checked item. Every later entry
		// moves down one, so index 7 reads "16", which is applied to the first run and written
		// back into the size field.
		assertEquals("12", list.getAdapter().getItem(4));
		assertEquals("13", list.getAdapter().getItem(5));
		assertEquals(5, list.getCheckedItemPosition());
		org.robolectric.Shadows.shadowOf(dialog).clickOnItem(7);
		assertEquals(16f, FormatTest.body(quickpoint).getParagraph(0).getRuns().get(0).getFontSize(), 0.01f);
		assertEquals("16", size.getText().toString());
	}

	@Test
	public void theShapeDialogOfTheActionBarFillsTheSelectedShapeWithThePickedColour() throws Exception {
		// The file is generated by QuickpointTest.makePptx in a fresh temp directory and opened as
		// PPTX.
		Quickpoint quickpoint = QuickpointTest.open(QuickpointTest.makePptx(java.nio.file.Files.createTempDirectory("qpshape").toFile(), "shapedialog.pptx"), QuickpointTest.PPTX);
		SlideView slide = quickpoint.getSlideView();
		// slide points (100,400) lie in the body, under its text and left of the ellipse
		float scale = slide.getScale();
		int x = (int) (100 * scale);
		int y = (int) (400 * scale);
		// Before any fill, the probed pixel is opaque white.
		assertEquals(0xFFFFFFFF, drawn(slide).getPixel(x, y));
		// a tap on the body placeholder (its frame from its layout, no geometry of its own), then More, Format shape
		QuickpointTest.press(slide, 200 * scale, 200 * scale, false);
		// The tap at slide point (200, 200) must select the body frame, the same object
		// FormatTest.body returns.
		assertEquals(FormatTest.body(quickpoint), slide.getSelectedFrame());
		// More opens the sub toolbar's popup, and the Format shape entry is looked up in that
		// popup's content view, not in the activity.
		quickpoint.findViewById(com.qo.android.R.id.cer_menu_more).performClick();
		((com.qo.android.quickcommon.actionbar.QOStaticActionBar) quickpoint.findViewById(com.qo.android.R.id.static_action_bar)).subToolbar
				.getPopupWindow().getContentView().findViewById(com.qo.android.R.id.menu_shape_format).performClick();
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		com.qo.android.quickcommon.ui.QOCenterFilledButtonView color = (com.qo.android.quickcommon.ui.QOCenterFilledButtonView)
				find(dialog.getWindow().getDecorView(), "Pick a colour");
		color.performClick();
		// The colour picker is a separate dialog, so it is fetched with ShadowDialog and checked
		// to be a ColorPickerDlg.
		android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof com.qo.android.dialogs.ColorPickerDlg);
		com.qo.android.quickcommon.toolbox.QOColorPicker view = (com.qo.android.quickcommon.toolbox.QOColorPicker) picker.findViewById(com.qo.android.R.id.color_pickerview);
		// The picker view is laid out to 360 by 200 by hand; the drag ends at its corner (0, 0),
		// and the lift picks a colour and closes the picker.
		view.layout(0, 0, 360, 200);
		drag(view, 10, 10, 0, 0);
		assertFalse(picker.isShowing());
		int picked = view.getColor();
		// The picked colour only goes to the dialog's colour button; the body's fill stays null
		// until the positive button is pressed.
		assertEquals(picked, color.fillColor);
		assertNull(FormatTest.body(quickpoint).getFillColor());
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the positive button before the fill is read.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		// Only the low 24 bits are compared, so the alpha the model stores does not matter:
		// 0xFFFF0000 & 0xFFFFFF is 0xFF0000.
		assertEquals(picked & 0xFFFFFF, FormatTest.body(quickpoint).getFillColor().intValue() & 0xFFFFFF);
		// the body is drawn in the red picked, and white again after undo
		assertEquals(0xFFFF0000, picked);
		// The drawn pixel is compared in full, alpha included.
		assertEquals(picked, drawn(slide).getPixel(x, y));
		quickpoint.findViewById(com.qo.android.R.id.menu_quickpoint_undo).performClick();
		// One undo takes back the whole dialog fill, both in the model and in the drawing.
		assertNull(FormatTest.body(quickpoint).getFillColor());
		assertEquals(0xFFFFFFFF, drawn(slide).getPixel(x, y));
	}

	private static android.graphics.Bitmap drawn(View view) {
		// The bitmap has the view's current size; Bitmap.createBitmap throws
		// IllegalArgumentException for a zero width or height, so the view must already be laid
		// out.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}
}
