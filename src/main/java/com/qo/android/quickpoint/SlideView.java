/*
 * Draws one slide, scaled so the page's width fills the view. It walks the shape tree recursively
 * and hands each frame to PPTXShapePainter. The view the activity calls its slide view also gets
 * dashed placeholders. Any view whose slide is the current one can show the selection outline and
 * the cursor of the shape being edited. prepare sets up a GestureDetector whose listeners call
 * back into the handle methods. Those methods ask the Quickpoint activity (the view's context) to
 * select, edit, copy, delete or switch slides. renderToBitmap draws the same content offscreen.
 */
package com.qo.android.quickpoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.AbstractShapeGroup;
import org.apache.poi.xslf.usermodel.AbstractSlide;
import org.apache.poi.xslf.usermodel.Frame;
import org.apache.poi.xslf.usermodel.GraphicFrame;

import com.qo.android.quickpoint.painter.pptx.PPTXShapePainter;

import unnamed.CursorBlinkHandler;
import unnamed.CursorPosition2;
import unnamed.RenderOptions;
import unnamed.SlideContextMenu;
import unnamed.SlideViewContextMenuListener;
import unnamed.SlideViewGestureListener;
import unnamed.SlideViewTapGestureListener;
import unnamed.ViewRect;

/**
 * Shows one slide of the presentation, scaled to the view; PPTXShapePainter
 * draws its shapes, pictures, tables and text. Used for the current slide and for each thumbnail
 * of the slide strip.
 */
public class SlideView extends View {
	private AbstractSlide slide;
	/**
	 * The page size in slide points is 720 by 540 until setSlide gives another.
	 */
	private int pageWidth = 720;
	private int pageHeight = 540;
	/**
	 * getEditor compares this with the activity's current slide, and the thumbnail taps pass it to
	 * showSlide.
	 */
	private int slideIndex;
	/**
	 * onDraw outlines this frame, and copy and cut act on it.
	 */
	private Frame selectedFrame;
	/**
	 * The paint is shared by every SlideView. onDraw sets its style, width and colour each time
	 * before it draws.
	 */
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The zoom of the current slide's view: 1 fits the page to the width it is given. */
	private float zoom = 1f;
	/**
	 * Passed to PPTXShapePainter while drawing. onDraw sets the cursor position on it, and
	 * setCursorBlinking clears its cursor flag.
	 */
	private final RenderOptions renderOptions = new RenderOptions(this);
	/** Whether the text cursor is drawn now: it blinks while a shape's text is edited. */
	private boolean cursorVisible;
	/**
	 * Created on the first call to setCursorBlinking.
	 */
	private CursorBlinkHandler cursorBlink;

	public SlideView(Context context) {
		super(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setSlide(AbstractSlide slide, int index, int pageWidth, int pageHeight) {
		this.slide = slide;
		this.slideIndex = index;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		// A layout is requested because the page proportions decide the measured height.
		requestLayout();
		invalidate();
	}

	public final AbstractSlide getSlide() {
		return slide;
	}

	public final int getSlideIndex() {
		return slideIndex;
	}

	/** The dialog that edits the text of a shape of this slide, null when none is open. */
	public final unnamed.EditTextDialog getEditor() {
		if (!(getContext() instanceof Quickpoint)) {
			return null;
		}
		Quickpoint quickpoint = (Quickpoint) getContext();
		// Matched only by slide index, so any view showing the current slide's index gets the
		// dialog.
		return quickpoint.getCurrentSlide() == slideIndex ? quickpoint.getEditDialog() : null;
	}

	public final Frame getSelectedFrame() {
		return selectedFrame;
	}

	public final void setSelectedFrame(Frame frame) {
		selectedFrame = frame;
		invalidate();
	}

	/** Slide points per view pixel. */
	public final float getScale() {
		// Example: a view 1440 pixels wide on a 720-point page gives 2. Before the first layout
		// the width is 0, and the result is 1.
		return getWidth() == 0 ? 1 : (float) getWidth() / pageWidth;
	}

	public final RenderOptions getRenderOptions() {
		return renderOptions;
	}

	public final float getZoom() {
		return zoom;
	}

	public final void setZoom(float zoom) {
		this.zoom = zoom;
		// The layout is redone because onMeasure multiplies the offered size by the zoom.
		requestLayout();
		invalidate();
	}

	/** The editor that shows this view. */
	public static Quickpoint getOwner(SlideView view) {
		return (Quickpoint) view.getContext();
	}

	/** Whether the text cursor shows in this view now (it blinks while a shape's text is edited). */
	public static boolean isCursorVisible(SlideView view) {
		return view.cursorVisible;
	}

	public static void setCursorVisible(SlideView view, boolean visible) {
		view.cursorVisible = visible;
	}

	/** The text cursor blinks in the edited shape from now on, or stops and hides. */
	public final void setCursorBlinking(boolean blinking) {
		if (cursorBlink == null) {
			cursorBlink = new CursorBlinkHandler(this, (byte) 0);
		}
		// The blink is stopped and the cursor hidden before anything else. So false always leaves
		// the cursor hidden, and true restarts the blink from the hidden state and runs it once
		// straight away.
		cursorBlink.pause();
		setCursorVisible(this, false);
		renderOptions.setCursorShown(false);
		if (blinking) {
			cursorBlink.resume();
			cursorBlink.run();
		}
		invalidate();
	}

	/**
	 * Makes the view a slide of the editor: the current slide takes taps, double taps and long
	 * presses on its shapes; a thumbnail (tap mode) shows its slide on a tap and offers the slide
	 * menu on a long press.
	 */
	public final void prepare() {
		// The listener depends on which view this is. The activity's own slide view gets the shape
		// gestures, and every other view, such as a thumbnail, gets the tap-mode gestures.
		final android.view.GestureDetector detector = new android.view.GestureDetector(getContext(),
				this == getOwner(this).getSlideView() ? new SlideViewGestureListener(this) : new SlideViewTapGestureListener(this));
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				// Every touch goes to the detector, and its result decides whether the view
				// consumes the event.
				return detector.onTouchEvent(event);
			}
		});
	}

	public final void show() {
		setVisibility(VISIBLE);
		invalidate();
	}

	/** A touch on the current slide shows the zoom controls; the gesture goes on. */
	public final boolean handleDown() {
		getOwner(this).showZoomControls();
		// It returns true so that the detector goes on to report the rest of the gesture.
		return true;
	}

	public final void handleShowPress(android.view.MotionEvent e) {
	}

	public final boolean handleSingleTap(android.view.MotionEvent e) {
		// The point is passed in view pixels, and the activity chooses the frame.
		getOwner(this).selectFrameAt(e.getX(), e.getY());
		return true;
	}

	/** A double tap on a shape of text opens its text. */
	public final boolean handleDoubleTap(android.view.MotionEvent e) {
		Frame frame = frameAt(e.getX(), e.getY());
		// Pictures, tables, groups and shapes without a text body fall through and return false.
		if (frame instanceof AbstractShape && ((AbstractShape) frame).getTextBody() != null) {
			setSelectedFrame(frame);
			getOwner(this).editShapeText((AbstractShape) frame);
			return true;
		}
		return false;
	}

	/** A long press offers cut and copy of the selected shape and paste of the one copied. */
	public final void handleLongPress() {
		Context context = getContext();
		java.util.ArrayList<String> items = new java.util.ArrayList<String>();
		// Cut and copy need a selection, and paste needs something on the clipboard. With neither,
		// no menu appears.
		if (selectedFrame != null) {
			items.add(context.getString(com.qo.android.base.ResourceHelper.getStringId("menu_dlg_cut")));
			items.add(context.getString(com.qo.android.base.ResourceHelper.getStringId("menu_dlg_copy")));
		}
		if (getOwner(this).getClipboard() != null) {
			items.add(context.getString(com.qo.android.base.ResourceHelper.getStringId("menu_dlg_paste")));
		}
		if (items.isEmpty()) {
			return;
		}
		// The items appear in the order they were built: cut, copy, then paste.
		String[] labels = items.toArray(new String[items.size()]);
		new android.app.AlertDialog.Builder(context).setItems(labels, new SlideViewContextMenuListener(this, labels, context, renderOptions)).show();
	}

	public static boolean handleTapModeDown() {
		return true;
	}

	public final void handleTapModeSingleTap(float x, float y) {
		// The tap position is ignored, because the whole thumbnail stands for its slide.
		getOwner(this).showSlide(slideIndex);
	}

	public final boolean handleTapModeDoubleTap(float x, float y) {
		getOwner(this).showSlide(slideIndex);
		return true;
	}

	/** A long press on a thumbnail offers to insert a slide after it or to delete it. */
	public final void handleTapModeLongPress(float x, float y) {
		new SlideContextMenu(getOwner(this), getOwner(this).getPresentationModel().getSlide(slideIndex)).show();
	}

	/** Copies the selected shape. */
	public final void copy() {
		if (selectedFrame != null) {
			// The clipboard stores a clone, not the selected frame itself.
			getOwner(this).setClipboard((Frame) selectedFrame.clone());
		}
	}

	/** Copies the selected shape and deletes it, one undo step. */
	public final void cut() {
		// The frame is kept before copy, so deleteFrame receives the same frame that was copied.
		Frame frame = selectedFrame;
		if (frame != null) {
			copy();
			getOwner(this).deleteFrame(frame);
		}
	}

	/** Puts a copy of the shape copied last on this slide. */
	public final void paste() {
		getOwner(this).pasteFrame();
	}

	/** The top-most frame under a point of the view, or null. */
	public final Frame frameAt(float x, float y) {
		if (slide == null) {
			return null;
		}
		float scale = getScale();
		Frame found = null;
		// Only the top-level frames are tested, so a group counts as one frame. A later hit
		// replaces an earlier one, so the last frame in tree order wins. That is the frame
		// drawGroup paints last.
		for (Object o : slide.getShapeTree().getFrames()) {
			Frame frame = (Frame) o;
			android.graphics.Rect bounds = slide.getBounds(frame);
			if (bounds == null) {
				continue;
			}
			// the outline as drawn: rotated about its centre
			ViewRect outline = new ViewRect(bounds);
			if (frame.getTransform() != null && frame.getTransform().getRotation() != 0) {
				outline.rotate(frame.getTransform().getRotation());
			}
			// The touch is turned into slide points. Example: x=300 at scale 2 tests 150.
			if (outline.contains((int) (x / scale), (int) (y / scale))) {
				found = frame;
			}
		}
		return found;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Example: zoom 2 with 1000 pixels offered gives 2000.
		int width = (int) (MeasureSpec.getSize(widthSpec) * zoom);
		int height = (int) (MeasureSpec.getSize(heightSpec) * zoom);
		// keep the page's proportions inside what the parent offers
		if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || (long) width * pageHeight <= (long) height * pageWidth) {
			height = width * pageHeight / pageWidth;
		} else {
			width = height * pageWidth / pageHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The white is painted even when there is no slide.
		canvas.drawColor(Color.WHITE);
		if (slide == null) {
			return;
		}
		canvas.save();
		// From here on the painters work in slide points.
		canvas.scale(getScale(), getScale());
		// the shape whose text is edited is drawn with the cursor where the edit dialog has it
		unnamed.EditTextDialog editor = getEditor();
		Frame edited = editor == null ? null : editor.getEditedShape();
		if (edited instanceof AbstractShape && ((AbstractShape) edited).getTextBody() != null && !((AbstractShape) edited).getParagraphs().isEmpty()) {
			AbstractShape shape = (AbstractShape) edited;
			CursorPosition2 at = editor.getCursor();
			// The dialog's cursor is clamped to the shape's text. Example: paragraph 5 of a
			// 3-paragraph shape becomes paragraph 2, and the offset is capped at that paragraph's
			// text length.
			int paragraph = Math.min(at.paragraph, shape.getParagraphs().size() - 1);
			renderOptions.setCursorPosition(new CursorPosition2(paragraph, Math.min(at.offset, shape.getParagraph(paragraph).getText().length())));
		} else {
			// Shapes with no text body or no paragraphs are drawn without a cursor.
			edited = null;
		}
		drawGroup(canvas, slide, slide.getShapeTree(), edited, renderOptions);
		// Only the activity's main slide view gets the placeholders, so thumbnails and bitmaps
		// never show them.
		if (getContext() instanceof Quickpoint && this == ((Quickpoint) getContext()).getSlideView()) {
			// the editor's slide shows its empty placeholders as dashed outlines
			PPTXShapePainter.drawPlaceholders(slide.getShapeTree(), canvas, getScale());
		}
		if (selectedFrame != null && slide.getBounds(selectedFrame) != null) {
			paint.setStyle(Paint.Style.STROKE);
			// The width is divided by the scale so the outline stays 2 pixels wide after scaling.
			// Example: scale 0.5 gives 4 points.
			paint.setStrokeWidth(2 / getScale());
			paint.setColor(0xFF3399FF);
			canvas.drawRect(slide.getBounds(selectedFrame), paint);
		}
		canvas.restore();
	}

	/** Draws the slide's shapes in slide points (the canvas scaled to the page). */
	public static void drawSlide(Canvas canvas, AbstractSlide slide) {
		// With no active frame and no options, no cursor is drawn.
		drawGroup(canvas, slide, slide.getShapeTree(), null, null);
	}

	private static void drawGroup(Canvas canvas, AbstractSlide slide, AbstractShapeGroup group, Frame active, RenderOptions options) {
		for (Object o : group.getFrames()) {
			Frame frame = (Frame) o;
			// Groups are not painted themselves, only their members. Frames for which the slide
			// gives no bounds are skipped.
			if (frame instanceof AbstractShapeGroup) {
				drawGroup(canvas, slide, (AbstractShapeGroup) frame, active, options);
			} else if (slide.getBounds(frame) != null) {
				drawFrame(canvas, slide, frame, active, options);
			}
		}
	}

	/** Draws a frame through PPTXShapePainter: a shape, picture or connector, a table, an embedded object. */
	private static void drawFrame(Canvas canvas, AbstractSlide slide, Frame frame, Frame active, RenderOptions options) {
		if (frame instanceof AbstractShape && ((AbstractShape) frame).getShapeProperties() != null) {
			AbstractShape shape = (AbstractShape) frame;
			// The shape's properties are prepared against the slide every time, before it is
			// painted.
			shape.getShapeProperties().prepare(shape, slide);
			PPTXShapePainter.drawShape(shape, canvas, 1, active, options, true);
		} else if (frame instanceof GraphicFrame && frame.getTransform() != null && ((GraphicFrame) frame).isTable()) {
			PPTXShapePainter.drawTable((GraphicFrame) frame, canvas, true);
		} else if (frame instanceof GraphicFrame && frame.getTransform() != null && ((GraphicFrame) frame).hasOleObject()) {
			PPTXShapePainter.drawOleObject((GraphicFrame) frame, canvas, 1);
		}
	}

	/** The slide drawn into a bitmap of the given width (for previews and thumbnails). */
	public static Bitmap renderToBitmap(Context context, AbstractSlide slide, int pageWidth, int pageHeight, int width) {
		SlideView view = new SlideView(context);
		view.setSlide(slide, 0, pageWidth, pageHeight);
		// The height follows the page's proportions. Example: a 720 by 540 page at width 200 gives
		// 150.
		int height = width * pageHeight / pageWidth;
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		// Measure and layout run first so that getWidth is set. Without them getScale would return
		// 1 and the slide would be drawn unscaled.
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// This view is never the activity's slide view, so no placeholders are drawn.
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
