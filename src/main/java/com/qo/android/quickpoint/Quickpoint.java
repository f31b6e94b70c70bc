/*
 * Runs the presentation editor on top of OfficeActivity. parseDocument reads the stream into a
 * Presentation and a LayoutSlideList, then sends MSG_DOCUMENT_READY so that showSlides builds the
 * slide view, the thumbnail strip and the counter on the main thread. currentSlide is the cursor
 * that nearly every method reads: showSlides clamps it and showSlide moves it. Shape edits record
 * an undo step with UndoManager next to the model change and end in changed(), which reselects and
 * redraws the slide and its thumbnail. A static instance and many static accessors let helper
 * classes reach the screen.
 */
package com.qo.android.quickpoint;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quickpoint.adapter.ShapeTextAdapter;
import com.qo.android.quickpoint.dialogs.QPFormatFontDlg;
import com.qo.logger.Logger;

import unnamed.AddSlideRunnable;
import unnamed.AlignmentListener;
import unnamed.CursorPosition2;
import unnamed.DeleteSlideDialog;
import unnamed.ShowTextAdapterDialogClickListener;
import unnamed.ImageInsertHolder;
import unnamed.ImageInsertTask;
import unnamed.ImageSourceDialog;
import unnamed.IntentUtils;
import unnamed.SlideChangeListener;
import unnamed.EditTextDialog;
import unnamed.FrameTransformUndoable;
import unnamed.LayoutSlideList;
import unnamed.RemoveSlideDialogListener;
import unnamed.ScrollToCurrentSlideRunnable;
import unnamed.FeatureFlags;
import unnamed.FontStyleListener;
import unnamed.FontStyleState;
import unnamed.InsertSlideDialog;
import unnamed.PlayClickListener;
import unnamed.PlayPauseRunnable;
import unnamed.PresenterRefreshTask;
import unnamed.ResetRunnable;
import unnamed.ScrollRectTrueRunnable;
import unnamed.ScrollViewFalseRunnable;
import unnamed.ScrollViewTrueRunnable;
import unnamed.ShowSlideRunnable;
import unnamed.ShapeActionHandler;
import unnamed.SlideViewRefreshRunnable;
import unnamed.ShapeFillListener;
import unnamed.SlideList;
import unnamed.SortListener;
import unnamed.TextBodyUndoable;
import unnamed.TextFormatOptions;
import unnamed.ToggleClickListener;
import unnamed.UndoManager;
import unnamed.UndoableActionHandler;
import unnamed.ZoomChangeListener;
import unnamed.ZoomControlsHelper;
import unnamed.ZoomInClickListener;
import unnamed.ZoomOutClickListener;
import unnamed.ZoomScales;

import com.qo.android.quickpoint.actions.QPImageInsertAction;
import com.qo.android.quickpoint.actions.QPTextFormatChangeAction;
import com.qo.android.quickpoint.actions.QPUndoAction;
import com.qo.android.quickpoint.smtoolbox.QPToolboxSmartphone;
import com.qo.android.quickpoint.undo.common.Undoable;
import com.qo.android.quickpoint.undo.shapedelete.ShapeDeleteInsertUndoable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.AbstractSlide;
import org.apache.poi.xslf.usermodel.Frame;
import org.apache.poi.xslf.usermodel.Presentation;
import org.apache.poi.xslf.usermodel.ShapeTree;

/**
 * The presentation editor: opens a .pptx or .ppt in the background, shows the current slide and
 * a strip of slide thumbnails, plays the slides, edits shapes and slides, and saves as .pptx.
 */
public class Quickpoint extends OfficeActivity implements SortListener, AlignmentListener, FontStyleListener, ShapeFillListener, ZoomChangeListener, unnamed.Refreshable {
	/** Message posted when the document has been read: the slides are shown. */
	static final int MSG_DOCUMENT_READY = 1;
	/**
	 * Set as the intent's type when a .ppt is read, because saving always writes .pptx.
	 */
	private static final String PPTX_TYPE = "application/vnd.openxmlformats-officedocument.presentationml.presentation";

	/**
	 * Set by each constructor, so it is the screen created last; the static helpers that use it do
	 * nothing while it is null.
	 */
	private static Quickpoint instance;

	/**
	 * Volatile so that the value written by parseDocument on the reading thread is seen by the UI
	 * thread. It is null until something is read, and hasContent and canEditDocument report that.
	 */
	private volatile Presentation presentation;
	/** The slides for the undo steps and slide tasks, over the presentation. */
	private LayoutSlideList slideList;
	/**
	 * Index of the slide shown. showSlides clamps it into range, and several callers set it
	 * directly before showing.
	 */
	private int currentSlide;
	private SlideView slideView;
	private SlideListView filmView;
	private TextView slideNumber;
	private SlideshowView slideshowView;
	private EditTextDialog editDialog;
	private android.app.Dialog reorderDialog;
	private QPToolboxSmartphone toolbox;

	public Quickpoint() {
		instance = this;
		// Bound to the main looper, so messages sent from the reading thread are handled on the UI
		// thread. OfficeActivity's handleMessage sees each message first, and a true result stops
		// it here.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (Quickpoint.this.handleMessage(msg)) {
					return;
				}
				// Codes 15 and 16 show the error and out-of-memory dialogs; code 35 shows the
				// message whose id is in arg1.
				switch (msg.what) {
				case MSG_DOCUMENT_READY:
					hideIndeterminateProgress();
					showSlides();
					break;
				case 15:
					showErrorDialog();
					break;
				case 16:
					showOutOfMemoryDialog();
					break;
				case 35:
					showMessage(msg.arg1);
					break;
				default:
					break;
				}
			}
		};
	}

	public static Quickpoint getInstance() {
		return instance;
	}

	/** Shows the title bar's progress while a timed slide runs. */
	public static void updateProgressState() {
		if (instance != null) {
			instance.setProgressBarVisibility(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity(handler, "quickpoint_viewer");
	}

	@Override
	public void parseDocument(InputStream stream) throws IOException {
		// Replaces the whole model. slideChanged is wired to the new list so that content changes
		// redraw the matching views.
		presentation = new Presentation(stream);
		slideList = new LayoutSlideList(presentation);
		slideList.changeListener = slideChanged;
		// the history of another document does not apply to this one
		UndoManager.getInstance().clear();
		if (presentation.isFromPpt()) {
			// written back as .pptx, so a save names and types it so
			getIntent().setType(PPTX_TYPE);
		}
		// The views are touched only when this message reaches the main-thread handler, never on
		// the reading thread.
		handler.sendEmptyMessage(MSG_DOCUMENT_READY);
	}

	/** The presentation read, null until it has been read. */
	public final Presentation getPresentation() {
		return presentation;
	}

	public final SlideList getPresentationModel() {
		return slideList;
	}

	public final int getCurrentSlide() {
		return currentSlide;
	}

	public final SlideView getSlideView() {
		return slideView;
	}

	/** The strip of slide thumbnails, one SlideView per slide. */
	public final ViewGroup getFilmView() {
		return filmView;
	}

	public final SlideshowView getSlideshowView() {
		return slideshowView;
	}

	/**
	 * A slide that cannot be read is logged and comes back as null.
	 */
	private AbstractSlide slide(int index) {
		try {
			return presentation.getSlide(index);
		} catch (IOException e) {
			Logger.getLogger().log("slide " + index + " cannot be read", e);
			return null;
		}
	}

	/** Shows the current slide, rebuilds the thumbnails and the slide number. */
	public final void showSlides() {
		if (presentation == null) {
			return;
		}
		// Clamps first, so that deleting the last slide leaves the cursor on the new last one.
		// Five slides with currentSlide 5 gives 4; an empty presentation gives 0.
		currentSlide = Math.max(0, Math.min(currentSlide, presentation.getSlideCount() - 1));
		slideList.refresh();
		int w = presentation.getPageWidth(), h = presentation.getPageHeight();
		// The strip is rebuilt from scratch on every call. Later lookups with getChildAt(slide
		// index) rely on the thumbnails being added in this slide order.
		filmView.removeAllViews();
		for (int i = 0; i < presentation.getSlideCount(); i++) {
			SlideView thumb = new SlideView(this);
			thumb.setSlide(slide(i), i, w, h);
			// A hidden slide's thumbnail shows at 40% opacity; an unreadable slide shows at full
			// opacity.
			thumb.setAlpha(slide(i) != null && slide(i).isHidden() ? 0.4f : 1f);
			thumb.setSelected(i == currentSlide);
			// A fifth of the screen width, with height in the page's proportion. A 1080-pixel
			// screen and a 4:3 page give 216 x 162.
			int thumbWidth = getResources().getDisplayMetrics().widthPixels / 5;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbWidth, thumbWidth * h / w);
			// the current slide's thumbnail stands a little lower than the others
			params.setMargins(4, i == currentSlide ? 8 : 4, 4, i == currentSlide ? 0 : 4);
			thumb.setLayoutParams(params);
			new AddSlideRunnable(this, thumb).run();
		}
		// With no slides, the main view gets a null slide.
		slideView.setSlide(presentation.getSlideCount() > 0 ? slide(currentSlide) : null, currentSlide, w, h);
		slideView.setSelectedFrame(null);
		new ResetRunnable(this, (byte) 0).run();
		// Reads current/total, for example 3/10. The min keeps an empty presentation at 0/0 rather
		// than 1/0.
		slideNumber.setText(Math.min(currentSlide + 1, presentation.getSlideCount()) + "/" + presentation.getSlideCount());
	}

	/**
	 * Sets the cursor and rebuilds everything at once.
	 */
	public final void showSlide(int index) {
		currentSlide = index;
		showSlides();
		// These three are posted, so they run in order after this call returns: scroll the strip
		// to the thumbnail, show the slide, then return the slide view to its top.
		handler.post(new ScrollToCurrentSlideRunnable(this));
		handler.post(new ShowSlideRunnable(this, slideView));
		// a zoomed slide that comes into view shows from its top
		handler.post(new ScrollViewFalseRunnable(this, slideView, slideView.getParent()));
	}

	/**
	 * Scrolls the strip's parent so the current thumbnail's left edge is at the start. Nothing
	 * happens without the thumbnail or a View parent.
	 */
	public final void scrollListToCurrentSlide() {
		View thumb = filmView.getChildAt(currentSlide);
		if (thumb != null && filmView.getParent() instanceof View) {
			((View) filmView.getParent()).scrollTo(thumb.getLeft(), 0);
		}
	}

	public final void refresh() {
		showSlides();
	}

	public final void clearSelection() {
		slideView.setSelectedFrame(null);
		resizerView.reset();
	}

	// ---- slides

	public final void toggleSlideHidden() {
		AbstractSlide s = slide(currentSlide);
		// Flips the flag in the model, then rebuilds so that the thumbnail's opacity follows.
		s.setHidden(!s.isHidden());
		showSlides();
	}

	/** Asks whether to delete the slide; OK deletes it. */
	public final void confirmDeleteSlide(int index) {
		// The dialog is given index + 1, so slide 0 is shown to the user as slide 1.
		new DeleteSlideDialog(this, new RemoveSlideDialogListener(this, index), index + 1).dialog.show();
	}

	public static SlideList getPresentation(Quickpoint quickpoint) {
		return quickpoint.slideList;
	}

	/**
	 * Only sets the cursor; nothing is redrawn until showSlides runs.
	 */
	public static void scrollToSlide(Quickpoint quickpoint, int index) {
		quickpoint.currentSlide = index;
	}

	public static SlideListView getSlideListView(Quickpoint quickpoint) {
		return quickpoint.filmView;
	}

	public final void moveSlide(int from, int to) {
		// The moved slide becomes the current slide and the strip is rebuilt around it.
		presentation.moveSlide(from, to);
		showSlide(to);
	}

	/**
	 * Shows the slides as a list to reorder: a long press picks a slide up, dragging moves it, and
	 * letting go moves the slide in the presentation.
	 */
	public final com.qo.android.quickpoint.reorder.ReorderView showReorder() {
		com.qo.android.quickpoint.reorder.ReorderScrollView scroll = new com.qo.android.quickpoint.reorder.ReorderScrollView(this, null);
		com.qo.android.quickpoint.reorder.ReorderView list = new com.qo.android.quickpoint.reorder.ReorderView(this, null);
		list.sortListener = this;
		// One fresh SlideView per slide goes both into list.items and into the list's children, in
		// the same slide order.
		for (int i = 0; i < presentation.getSlideCount(); i++) {
			SlideView row = new SlideView(this);
			row.setSlide(slide(i), i, presentation.getPageWidth(), presentation.getPageHeight());
			row.setPadding(8, 8, 8, 8);
			list.items.add(row);
			list.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		scroll.addView(list);
		reorderDialog = new android.app.Dialog(this);
		reorderDialog.setTitle(ResourceHelper.getStringId("sort"));
		reorderDialog.setContentView(scroll);
		// However the dialog closes, PresenterRefreshTask runs on this screen.
		reorderDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(android.content.DialogInterface dialog) {
				new PresenterRefreshTask(Quickpoint.this).run();
			}
		});
		reorderDialog.show();
		return list;
	}

	/** A slide was dragged to a new place in the reorder list (called off the UI thread). */
	@Override
	public void onSort(final int from, final int to) {
		// Posted to the UI thread. It changes only the model and the cursor; the views here are
		// left as they are.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				presentation.moveSlide(from, to);
				currentSlide = to;
			}
		});
	}

	// ---- shapes

	/** Puts a new preset shape (rect, ellipse, ...) in the middle of the current slide and selects it. */
	public final AbstractShape insertShape(String preset) {
		// The new shape is a quarter of the page each way and centred. On a 1000 x 800 page it is
		// 250 x 200, placed at (375, 300).
		ShapeTree tree = slide(currentSlide).getShapeTree();
		int w = presentation.getPageWidth() / 4, h = presentation.getPageHeight() / 4;
		AbstractShape shape = AbstractShape.createAutoShape(tree.nextShapeId(), preset, (presentation.getPageWidth() - w) / 2,
				(presentation.getPageHeight() - h) / 2, w, h);
		tree.addFrame(shape);
		// The INSERTED step is recorded after the shape is already in the tree. changed then
		// selects the new shape.
		UndoManager.getInstance().execute(new ShapeDeleteInsertUndoable(slideList.getSlide(currentSlide), shape, ShapeDeleteInsertUndoable.ShapeState.INSERTED));
		changed(shape);
		return shape;
	}

	public final void moveFrame(Frame frame, int left, int top, int width, int height) {
		// The transform step is created while the frame still has its old bounds, before setBounds
		// changes them.
		UndoManager.getInstance().execute(new FrameTransformUndoable(frame, slideList.getSlide(currentSlide)));
		frame.setBounds(left, top, width, height);
		changed(frame);
	}

	public final void deleteFrame(Frame frame) {
		// The DELETED step is recorded while the frame is still in the tree. changed(null) then
		// clears the selection.
		UndoManager.getInstance().execute(new ShapeDeleteInsertUndoable(slideList.getSlide(currentSlide), frame, ShapeDeleteInsertUndoable.ShapeState.DELETED));
		slide(currentSlide).getShapeTree().deleteFrame(frame);
		changed(null);
	}

	/**
	 * Selects the frame under a point of the slide view (null when there is none); a tap on the
	 * selected shape opens its text for editing.
	 */
	public final Frame selectFrameAt(float x, float y) {
		// A second tap on the shape already selected, if it has text, opens the editor and leaves
		// the controls alone. Any other tap, even on empty space, replaces the selection and
		// updates the resizer and toolbox.
		Frame frame = slideView.frameAt(x, y);
		if (frame != null && frame == slideView.getSelectedFrame() && frame instanceof AbstractShape
				&& ((AbstractShape) frame).getTextBody() != null) {
			editShapeText((AbstractShape) frame);
			return frame;
		}
		slideView.setSelectedFrame(frame);
		resizerView.setFrame(frame);
		updateToolbox(frame);
		return frame;
	}

	/**
	 * The format toolbox follows the selection: its tab row stands while a shape is selected,
	 * the tabs showing the shape's fill and its text's format; without one it goes.
	 */
	private void updateToolbox(Frame frame) {
		AbstractShape shape = frame instanceof AbstractShape ? (AbstractShape) frame : null;
		toolbox.shapeTab.setShape(shape);
		// Text attributes come only from the first paragraph and its first run.
		AbstractShape text = selectedTextShape();
		if (text != null) {
			org.apache.poi.xslf.usermodel.Paragraph paragraph = text.getParagraph(0);
			org.apache.poi.xslf.model.XSLFRoundtripContainer bodyPr = (org.apache.poi.xslf.model.XSLFRoundtripContainer) text.getTextBody().getBodyPropertiesElement();
			// Vertical alignment is the body properties' anchor attribute, or null when there is
			// no body properties element.
			toolbox.paragraphTab.setAlignment(paragraph.getAlignment(), bodyPr == null ? null : bodyPr.getAttributeValue("anchor"));
			if (!paragraph.getRuns().isEmpty()) {
				org.apache.poi.xslf.usermodel.CharacterRun run = paragraph.getRuns().get(0);
				toolbox.fontTab.showStyle(run.isBold(), run.isItalic(), run.isUnderlined(), run.isStruck(), run.getFontName(),
						run.getFontSize(), run.getColor() == null ? 0xFF000000 : run.getColor().intValue());
			}
		} else {
			// Without text, the paragraph tab's controls are disabled, while the font tab keeps
			// what it showed last.
			toolbox.paragraphTab.setControlsEnabled(false);
		}
		if (shape != null) {
			toolbox.restoreToolbox();
		} else {
			toolbox.dismissToolbox();
		}
	}

	public final QPToolboxSmartphone getToolbox() {
		return toolbox;
	}

	/** A change from the toolbox's font tab, applied to the selected shape's text. */
	@Override
	public final void onStyleChanged(FontStyleState state) {
		// Maps the font tab's state field by field: strike becomes strikethrough and face becomes
		// typeface.
		TextFormatOptions options = new TextFormatOptions();
		options.bold = state.bold;
		options.italic = state.italic;
		options.underline = state.underline;
		options.strikethrough = state.strike;
		options.typeface = state.face;
		options.fontSize = state.size;
		options.color = state.color;
		applyTextSelection(options);
	}

	/** The colour picked in the toolbox's shape tab (transparent: no fill) fills the selected shape, one undo step. */
	@Override
	public final void onFillColorChanged(int color) {
		Frame frame = slideView.getSelectedFrame();
		if (frame instanceof AbstractShape) {
			new ShapeActionHandler(this, frame, slideList.getSlide(currentSlide)).applyAction(color);
			changed(frame);
		}
	}

	/**
	 * Opens the text of a shape in the edit dialog (the slide's text adapter is its selected
	 * shape's); Save writes it back, spans and all.
	 */
	public final void editShapeText(AbstractShape shape) {
		// The selection must be set in the slide-list model before the click that opens the
		// dialog.
		slideList.getSlide(currentSlide).getShapeTree().setSelected(shape, true);
		new ShowTextAdapterDialogClickListener(this, (byte) 0).onClick(slideView);
	}

	/** The edit dialog is open: it turns the film strip's taps off while it is. */
	public final boolean isEditingText() {
		return !filmListenerEnabled;
	}

	// ---- text editing (EditTextDialog) and pictures (gallery, camera)

	private static final int REQUEST_GALLERY = 7;
	private static final int REQUEST_CAMERA = 8;
	/**
	 * True while no dialog holds the slide; isEditingText reports the inverse.
	 */
	private boolean filmListenerEnabled = true;
	/** Whether the picture picked next replaces the selected picture (change image) rather than being inserted. */
	private boolean pickerInsertFlag;
	/**
	 * The file handed to the camera. onActivityResult reads the picture from it instead of from
	 * the result intent.
	 */
	private File cameraFile;

	/** A slide's content changed (text saved, picture inserted): its views draw it again. */
	private final SlideChangeListener slideChanged = new SlideChangeListener() {
		@Override
		public void onIndexChanged(int index) {
			// The main view redraws only if it shows that slide; the thumbnail at that strip index
			// always redraws when present.
			if (index == currentSlide) {
				slideView.invalidate();
			}
			View thumb = filmView.getChildAt(index);
			if (thumb != null) {
				thumb.invalidate();
			}
		}
	};

	/** The film strip's thumbnails take no taps while a dialog works on the slide. */
	public final void setFilmListenerEnabled(boolean enabled) {
		filmListenerEnabled = enabled;
		for (int i = 0; i < filmView.getChildCount(); i++) {
			filmView.getChildAt(i).setEnabled(enabled);
		}
	}

	/**
	 * True makes the next picked picture replace the selected frame instead of being inserted.
	 */
	public static void setPickerInsertFlag(Quickpoint quickpoint, boolean replace) {
		quickpoint.pickerInsertFlag = replace;
	}

	public final void launchGallery() {
		// The result comes back to onActivityResult under REQUEST_GALLERY.
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
	}

	public final void launchCamera() {
		try {
			cameraFile = IntentUtils.getCameraFile();
			// Any failure choosing the file or starting the camera ends in a short "camera not
			// available" toast.
			startActivityForResult(IntentUtils.createCaptureIntent(cameraFile), REQUEST_CAMERA);
		} catch (Exception e) {
			android.widget.Toast.makeText(this, getString(ResourceHelper.getStringId("camera_not_available")), android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	/** A picture picked or taken goes into the current slide, or replaces the selected picture. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) {
			return;
		}
		// A camera picture comes from cameraFile, a gallery pick from the result data. A null uri
		// or a result other than OK does nothing.
		Uri uri = requestCode == REQUEST_CAMERA ? (cameraFile == null ? null : Uri.fromFile(cameraFile)) : data == null ? null : data.getData();
		if (resultCode != RESULT_OK || uri == null) {
			return;
		}
		// When replacing, the action gets the selected frame; for an insert it gets null.
		Frame replaced = pickerInsertFlag ? slideView.getSelectedFrame() : null;
		new ImageInsertTask(this, new ImageInsertHolder(new QPImageInsertAction(currentSlide, replaced))).execute(new Uri[] {uri});
	}

	/** The open text edit dialog, null when none is open. */
	public final EditTextDialog getEditDialog() {
		return editDialog;
	}

	/** The dialog opens: the text cursor blinks in the shape it edits, unless it only shows the text. */
	public final void setEditDialog(EditTextDialog dialog) {
		editDialog = dialog;
		// The cursor blinks only while a dialog is set and the full version is in use.
		slideView.setCursorBlinking(dialog != null && isProEdition());
	}

	/** Rebuilds the strip of slide thumbnails (and the slide shown). */
	public static void updateFilmView() {
		if (instance != null) {
			instance.showSlides();
		}
	}

	/**
	 * Formats the text of the selected shape as the options say (a null option leaves that
	 * attribute as it is), one undo step; with no shape of text selected nothing changes.
	 */
	public final void applyTextSelection(TextFormatOptions options) {
		Frame frame = slideView.getSelectedFrame();
		if (!(frame instanceof AbstractShape) || ((AbstractShape) frame).getTextBody() == null
				|| ((AbstractShape) frame).getTextBody().getParagraphs().isEmpty()) {
			return;
		}
		AbstractShape shape = (AbstractShape) frame;
		// The range covers the whole text. For paragraphs "Hi" and "World" it runs from (0,0) to
		// (1,5), the length of the last paragraph.
		int last = shape.getTextBody().getParagraphs().size() - 1;
		CursorPosition2 start = new CursorPosition2(0, 0);
		new QPTextFormatChangeAction(currentSlide, shape.getShapeId(), start, start, new CursorPosition2(last, shape.getParagraph(last).getText().length()), options).execute();
		changed(shape);
	}

	public final void onEditDialogClosed() {
		editDialog = null;
		slideView.setCursorBlinking(false);
		// Posted to the slide view's queue, so the refresh runs after this call returns.
		slideView.post(new SlideViewRefreshRunnable(slideView));
	}

	/**
	 * The common end of every edit. The given frame becomes the selection (null clears it), and
	 * the main view and the current thumbnail redraw. The resizer and toolbox are not updated
	 * here.
	 */
	private void changed(Frame selected) {
		slideView.setSelectedFrame(selected);
		slideView.invalidate();
		View thumb = filmView.getChildAt(currentSlide);
		if (thumb != null) {
			thumb.invalidate();
		}
	}

	/** The selected shape when it has text, else null. */
	private AbstractShape selectedTextShape() {
		Frame frame = slideView.getSelectedFrame();
		// A text body with no paragraphs counts as no text.
		return frame instanceof AbstractShape && ((AbstractShape) frame).getTextBody() != null
				&& !((AbstractShape) frame).getTextBody().getParagraphs().isEmpty() ? (AbstractShape) frame : null;
	}

	/** Opens the font dialog of the selected shape's text; with no shape of text selected, nothing. */
	public final QPFormatFontDlg showFontFormat() {
		AbstractShape shape = selectedTextShape();
		if (shape == null) {
			return null;
		}
		QPFormatFontDlg dialog = new QPFormatFontDlg(this, shape);
		dialog.show();
		return dialog;
	}

	/** Opens the fill dialog of the selected shape; with no shape selected, nothing. */
	public final com.qo.android.quickpoint.dialogs.QPShapeFormatDlg showShapeFormat() {
		Frame frame = slideView.getSelectedFrame();
		if (!(frame instanceof AbstractShape)) {
			return null;
		}
		com.qo.android.quickpoint.dialogs.QPShapeFormatDlg dialog = new com.qo.android.quickpoint.dialogs.QPShapeFormatDlg(this, (AbstractShape) frame);
		dialog.show();
		return dialog;
	}

	/**
	 * Aligns the paragraphs of the selected shape (horizontal: l, ctr, r, just) and its text in
	 * the shape (vertical: t, ctr, b), one undo step; a null alignment stays as it is.
	 */
	@Override
	public final void onAlignmentChanged(String horizontal, String vertical) {
		AbstractShape shape = selectedTextShape();
		if (shape == null) {
			return;
		}
		// The undo step holds a clone of the whole text body, taken before setAlignment changes
		// it.
		UndoManager.getInstance().execute(new TextBodyUndoable(currentSlide, shape.getShapeId(),
				(org.apache.poi.xslf.usermodel.TextBody) shape.getTextBody().clone(), new CursorPosition2(0, 0), null));
		shape.getTextBody().setAlignment(horizontal, vertical);
		changed(shape);
	}

	// ---- undo and redo

	public final void undo() {
		new QPUndoAction().execute();
	}

	public final void redo() {
		UndoManager undoManager = UndoManager.getInstance();
		// Takes the head of the redo stack and hands it to dispatch.
		undoManager.dispatch((Undoable) undoManager.redoStack.poll());
	}

	// ---- slideshow

	public final void startSlideshow(int from) {
		// The slideshow view is laid over the whole content, starting at the given slide. It stays
		// non-null while the show runs, and onKeyDown relies on that.
		slideshowView = new SlideshowView(this, presentation, from);
		slideshowView.setId(ResourceHelper.getViewId("slideshow_view"));
		addContentView(slideshowView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public final void stopSlideshow() {
		if (slideshowView != null) {
			// The editor comes back at the slide the show ended on. The view is removed,
			// fullscreen is cleared and the slides are rebuilt.
			currentSlide = slideshowView.getSlideIndex();
			((ViewGroup) slideshowView.getParent()).removeView(slideshowView);
			slideshowView = null;
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			showSlides();
			handler.post(new PlayPauseRunnable(this, (byte) 0));
		}
	}

	/**
	 * The document switcher hands this presentation slot (mdv/Quickpoint1..4) on to another
	 * document with "FinishActivity": the slot closes and gives the switcher the document to open
	 * in it (its request 12).
	 */
	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("FinishActivity", false)) {
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends a running slideshow instead of leaving the screen.
		if (slideshowView != null && keyCode == KeyEvent.KEYCODE_BACK) {
			stopSlideshow();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ---- OfficeActivity

	@Override
	public File loadFile(File file) throws IOException {
		// Writes the presentation into the given file; the stream is closed even when saving
		// throws.
		OutputStream out = new FileOutputStream(file);
		try {
			presentation.save(out);
		} finally {
			out.close();
		}
		return file;
	}

	@Override
	public void initViews() {
		slideView = (SlideView) findViewById(ResourceHelper.getViewId("slideview"));
		filmView = (SlideListView) findViewById(ResourceHelper.getViewId("filmstrip_layout"));
		slideNumber = (TextView) findViewById(ResourceHelper.getViewId("slide_number"));
		actionBar = (com.qo.android.quickcommon.actionbar.QOStaticActionBar) findViewById(ResourceHelper.getViewId("static_action_bar"));
		new QPStaticActionBarControl(this, actionBar);
		// The toolbox starts hidden; updateToolbox brings it back once a shape is selected.
		toolbox = new QPToolboxSmartphone(this, 0);
		toolbox.dismissToolbox();
		slideView.prepare();
		scrollView = (ScrollView) findViewById(ResourceHelper.getViewId("scroll_view"));
		listScrollView = (HorizontalScrollView) findViewById(ResourceHelper.getViewId("film_layout"));
		resizerView = (ResizerView) findViewById(ResourceHelper.getViewId("resizer_view"));
		zoomHelper = new ZoomScales(this);
		zoomHelper.zoomListener = this;
		zoomControls = new ZoomControlsHelper();
		zoomControls.container = findViewById(ResourceHelper.getViewId("zoom_controls"));
		zoomControls.zoomControls = new ZoomControls(this);
		zoomControls.zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this, (byte) 0));
		zoomControls.zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this, (byte) 0));
		((ViewGroup) zoomControls.container).addView(zoomControls.zoomControls);
		zoomHelper.zoomControls = zoomControls;
		initStatics();
	}

	@Override
	protected Bitmap renderPreview(Rect rect) {
		// The preview is the first slide, rendered at the rect's width (at least 1). It is null
		// when nothing is loaded or there are no slides.
		return presentation == null || presentation.getSlideCount() == 0 ? null
				: SlideView.renderToBitmap(this, slide(0), presentation.getPageWidth(), presentation.getPageHeight(), Math.max(1, rect.width()));
	}

	@Override
	public View getContentView() {
		return slideView;
	}

	@Override
	public ArrayList getFileList() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("pptx");
		return list;
	}

	/** Always .pptx: a .ppt that was read is written back as .pptx. */
	@Override
	public String getFormatName() {
		return ".pptx";
	}

	@Override
	protected void onMenuAction(int id) {
		if (id == ResourceHelper.getViewId("menu_quickpoint_save")) {
			// a .ppt is not overwritten with .pptx content: it is saved under a new name, as a new one is
			saveDocument(presentation.isFromPpt() || isNewDocument());
		} else if (id == ResourceHelper.getViewId("menu_quickpoint_save_as")) {
			saveDocument(true);
		} else if (id == ResourceHelper.getViewId("menu_start_slideshow")) {
			startSlideshow(currentSlide);
		} else if (id == ResourceHelper.getViewId("menu_stop_slideshow")) {
			stopSlideshow();
		} else if (id == ResourceHelper.getViewId("insert_slide_button")) {
			// Insert slide and delete run ToggleClickListener and PlayClickListener on the item's
			// view.
			new ToggleClickListener(this, (byte) 0).onClick(findViewById(id));
		} else if (id == ResourceHelper.getViewId("move_button")) {
			showReorder();
		} else if (id == ResourceHelper.getViewId("delete_button")) {
			new PlayClickListener(this, (byte) 0).onClick(findViewById(id));
		} else if (id == ResourceHelper.getViewId("menu_quickpoint_undo")) {
			undo();
		} else if (id == ResourceHelper.getViewId("menu_quickpoint_redo")) {
			redo();
		} else if (id == ResourceHelper.getViewId("menu_font_format")) {
			showFontFormat();
		} else if (id == ResourceHelper.getViewId("menu_shape_format")) {
			showShapeFormat();
		} else if (id == ResourceHelper.getViewId("hide_slide_button")) {
			toggleSlideHidden();
		}
	}

	@Override
	protected boolean hasContent() {
		return presentation != null;
	}

	@Override
	public void onLoadStarted() {
	}

	@Override
	public void onSaveStarted() {
	}

	@Override
	public void setupUi() {
	}

	@Override
	public void setDocumentTitle(String type) {
	}

	/** The toolbox's tab titles are read again in the new language. */
	@Override
	protected void onLocaleChanged() {
		if (toolbox != null) {
			toolbox.refreshTabTitles();
		}
	}

	@Override
	public void onSaveComplete() {
	}

	@Override
	public String getTitleText() {
		return documentName;
	}

	@Override
	public void updateMenuItems(Menu menu) {
	}

	@Override
	public boolean canEditDocument() {
		return presentation != null;
	}

	/** Saves the presentation, then does the pending step (OfficeActivity's message 38; NewPresentationDialog's 2 opens a new one). */
	public final void runSaveAction(int step) {
		getPendingAction().count = step;
		saveDocument(presentation.isFromPpt() || isNewDocument());
	}

	/** A new presentation comes with the type the new-document command puts in the intent. */
	public final boolean isNewDocument() {
		return getIntent().hasExtra("com.lormelio.android.NewDocumentType");
	}

	/** A new presentation has no file to read: it is made empty, one blank slide (readFile). */
	@Override
	protected String getDocumentPath() {
		return isNewDocument() ? "" : null;
	}

	@Override
	public void readFile(File file) throws IOException {
		if (!isNewDocument()) {
			super.readFile(file);
			return;
		}
		// A new document is built in memory. An empty slideshow with one slide is written to bytes
		// and read back through parseDocument, so it takes the same path as a file.
		org.apache.poi.xslf.usermodel.XMLSlideShow show = new org.apache.poi.xslf.usermodel.XMLSlideShow();
		show.createSlide();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		show.write(out);
		show.close();
		parseDocument(new java.io.ByteArrayInputStream(out.toByteArray()));
	}

	// ---- zoom, the insert-slide popup, the slide strip and the controls over the slide

	private ZoomScales zoomHelper;
	private ZoomControlsHelper zoomControls;
	private ResizerView resizerView;
	private ScrollView scrollView;
	private HorizontalScrollView listScrollView;
	private InsertSlideDialog insertSlideDialog;
	/** The shape copied last, for paste. */
	private Frame clipboard;
	/**
	 * Static and shared by every screen. Only initStatics sets it, always to true.
	 */
	private static boolean frameEnabled;

	/** The zoom steps start from the slide view's zoom as it stands. */
	public static void applyInitialZoom(Quickpoint quickpoint) {
		// Future zoom steps start from the view's current zoom, not from the helper's last value.
		quickpoint.zoomHelper.currentScale = quickpoint.slideView.getZoom();
	}

	/** The controls over the selected shape. */
	public static ResizerView getOverlayControls(Quickpoint quickpoint) {
		return quickpoint.resizerView;
	}

	public static ResizerView getResizerView(Quickpoint quickpoint) {
		return quickpoint.resizerView;
	}

	public static ZoomScales getZoomHelper(Quickpoint quickpoint) {
		return quickpoint.zoomHelper;
	}

	/** The slide view takes the new zoom; the zoom controls show for a while. */
	@Override
	public void onZoomChanged(float oldZoom, float newZoom, boolean animate) {
		slideView.setZoom(newZoom);
		showZoomControls();
	}

	public final void showZoomControls() {
		zoomControls.showAndScheduleHide();
	}

	/** The resizer's zoom buttons step the zoom as the zoom controls do. */
	public final void zoomIn() {
		new ZoomInClickListener(this, (byte) 0).onClick(null);
	}

	public final void zoomOut() {
		new ZoomOutClickListener(this, (byte) 0).onClick(null);
	}

	/** The resizer's edit button opens the text of the selected shape. */
	public final void edit() {
		AbstractShape shape = selectedTextShape();
		if (shape != null) {
			editShapeText(shape);
		}
	}

	public static int getCurrentSlide(Quickpoint quickpoint) {
		return quickpoint.currentSlide;
	}

	public static boolean isPopupShowing(Quickpoint quickpoint) {
		return quickpoint.isPopupDisplayed();
	}

	public final boolean isPopupDisplayed() {
		// Showing only once the popup exists and is on screen.
		return insertSlideDialog != null && insertSlideDialog.isShowing();
	}

	/** Closes the insert-slide popup; with refresh, the slides are shown again as they now are. */
	public final void dismissPopup(boolean refresh) {
		if (insertSlideDialog != null) {
			insertSlideDialog.dismiss();
		}
		if (refresh) {
			showSlides();
		}
	}

	/** Opens the insert-slide popup: a copy of the slide or a new one on a layout, after the slide. */
	public final void showSlideContextMenu(int index, View anchor) {
		if (insertSlideDialog == null) {
			// Created on first use over the current slide list, then reused for later indices.
			insertSlideDialog = new InsertSlideDialog(this, slideList);
		}
		insertSlideDialog.show(index, anchor);
	}

	/** Shows the slide at a position among the visible slides. */
	public final void selectSlide(int position) {
		// Positions count only the slides in the visible list; slideList converts them to a slide
		// index before showing.
		showSlide(slideList.toSlideIndex(position));
	}

	public final boolean isPptxEditable() {
		// False until a document has been read.
		return slideList != null && slideList.isEditable();
	}

	/** Layout thumbnails are drawn in their page frame. */
	public static boolean isFrameEnabled() {
		return frameEnabled;
	}

	public static void initStatics() {
		frameEnabled = true;
	}

	public static boolean isProEdition() {
		return FeatureFlags.isFullVersion();
	}

	public static ViewGroup getFilmLayout(Quickpoint quickpoint) {
		return quickpoint.filmView;
	}

	public static SlideListView getBorderLayout(Quickpoint quickpoint) {
		return quickpoint.filmView;
	}

	public static HorizontalScrollView getListScrollView(Quickpoint quickpoint) {
		return quickpoint.listScrollView;
	}

	public static ScrollView getScrollView(Quickpoint quickpoint) {
		return quickpoint.scrollView;
	}

	public static int getFocusedSlide(Quickpoint quickpoint) {
		return quickpoint.currentSlide;
	}

	public static SlideView getSlideViewAt(Quickpoint quickpoint, int index) {
		// Only the current slide has a full view; any other index gives null.
		return index == quickpoint.currentSlide ? quickpoint.slideView : null;
	}

	public static void refreshFocusedSlide(Quickpoint quickpoint) {
		quickpoint.refreshSlide();
	}

	/** The slide and its thumbnail are drawn again. */
	public final void refreshSlide() {
		// Keeps the current selection and only redraws.
		changed(slideView.getSelectedFrame());
	}

	/** The current slide stands at the top left of its view, its thumbnail in sight. */
	public static void alignCurrentSlide(Quickpoint quickpoint) {
		new ScrollViewTrueRunnable(quickpoint, quickpoint.slideView, quickpoint.slideView.getParent()).run();
		quickpoint.scrollListToCurrentSlide();
	}

	public static void rescrollAfterLayout(Quickpoint quickpoint, SlideView view) {
		View thumb = quickpoint.filmView.getChildAt(view.getSlideIndex());
		if (thumb != null) {
			new ScrollRectTrueRunnable(quickpoint, thumb, quickpoint.filmView).run();
		}
	}

	public static void dismissToolbox(Quickpoint quickpoint) {
		quickpoint.toolbox.dismissToolbox();
	}

	/** Throws unless called on the UI thread. */
	public static void ensureUiThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("not on the UI thread");
		}
	}

	/** The slideshow takes the whole screen. */
	public final void setFullscreenUi() {
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public final void updateOptionsMenu() {
		invalidateOptionsMenu();
	}

	public final Frame getClipboard() {
		return clipboard;
	}

	public final void setClipboard(Frame frame) {
		clipboard = frame;
	}

	/** Puts a copy of the shape copied last on the current slide, with an id of its own, one undo step. */
	public final Frame pasteFrame() {
		if (clipboard == null) {
			return null;
		}
		ShapeTree tree = slide(currentSlide).getShapeTree();
		Frame frame = (Frame) clipboard.clone();
		((org.apache.poi.xslf.model.XSLFRoundtripContainer) frame.findDescendant("p:cNvPr")).setAttributeValue("id", String.valueOf(tree.nextShapeId()));
		// The clipboard keeps the original, so the same shape can be pasted again.
		tree.addFrame(frame);
		UndoManager.getInstance().execute(new ShapeDeleteInsertUndoable(slideList.getSlide(currentSlide), frame, ShapeDeleteInsertUndoable.ShapeState.INSERTED));
		changed(frame);
		return frame;
	}

	// ---- after an undo step: the slide and shape it changed show

	/** Shows what undo and redo steps changed. */
	private final UndoableActionHandler undoHandler = new UndoableActionHandler(this);
	/** The handler of the presentation screen in front: the history is the application's, one screen's steps at a time. */
	private static UndoableActionHandler activeUndoHandler;

	@Override
	protected void onResume() {
		super.onResume();
		// Taking the static slot first removes the handler that held it, so only the screen in
		// front receives undo events.
		UndoManager.getInstance().removeListener(activeUndoHandler);
		activeUndoHandler = undoHandler;
		UndoManager.getInstance().addListener(undoHandler);
	}

	@Override
	public void onPause() {
		// Removes only its own handler. If another screen has already taken the slot, that screen
		// keeps it.
		if (activeUndoHandler == undoHandler) {
			UndoManager.getInstance().removeListener(undoHandler);
			activeUndoHandler = null;
		}
		super.onPause();
	}

	/** The slide that an undo step changes shows (when the flag says so and it is another slide). */
	public static void scrollToUndoableTarget(Quickpoint quickpoint, Undoable undoable, boolean show) {
		int slide = undoable.getSlideIndex();
		// Shows the target only when asked to, when it is not already current, and when its index
		// is still below the slide count.
		if (show && slide != quickpoint.currentSlide && slide < quickpoint.presentation.getSlideCount()) {
			quickpoint.showSlide(slide);
		}
	}

	/** The shape that an undo step changed shows selected on its slide, with its toolbox and controls. */
	public final void enterShapeEdit(int slide, Frame shape, float x, float y) {
		// Switches slide first, since showSlide clears the selection through showSlides; selecting
		// afterwards makes the selection stick.
		if (slide != currentSlide) {
			showSlide(slide);
		}
		slideView.setSelectedFrame(shape);
		resizerView.setFrame(shape);
		updateToolbox(shape);
	}

	/** The toolbox shows the format of the selected shape's text as it now is. */
	public final void applyShapeTextStyle() {
		updateToolbox(slideView.getSelectedFrame());
	}
}
