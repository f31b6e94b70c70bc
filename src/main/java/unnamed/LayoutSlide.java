/*
 * Wraps one slide of the presentation model for the editor. Reads of shapes, animations and the
 * transition go straight to the model or its children, and frame edits go to its shape tree.
 * Images are read from disk and stored in the presentation before a picture shape is built on
 * them. Drawing scales the owning list's page bounds into the target rectangle.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.qo.android.quickpoint.SlideView;
import com.qo.android.quickpoint.adapter.ShapeTextAdapter;
import com.qo.android.quickpoint.adapter.TextAdapter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.AbstractSlide;
import org.apache.poi.xslf.usermodel.Frame;
import org.apache.poi.xslf.usermodel.ShapeTree;
import org.apache.poi.xslf.usermodel.animation.Timing;
import org.apache.poi.xslf.usermodel.transition.Transition;

/**
 * A slide of a .pptx (or of a .ppt read into the same model), over the slide's XML tree.
 */
public class LayoutSlide extends Slide {
	/**
	 * The slide's node in the presentation model; every read and edit below goes through it.
	 */
	private final AbstractSlide model;
	private final ValueTable valueTable = new ValueTable();

	public LayoutSlide(SlideList owner, int index, AbstractSlide model) {
		super(owner, index);
		this.model = model;
	}

	public final AbstractSlide getModel() {
		return model;
	}

	/** The values of the slide's shapes that ShapeValueUndoable steps set. */
	public final ValueTable getValueTable() {
		return valueTable;
	}

	/** Slides of a presentation are of type 0. */
	@Override
	public int getType() {
		return 0;
	}

	/** The text of the selected shape, null when none with text is selected. */
	@Override
	public TextAdapter getAdapter() {
		Frame selected = getShapeTree().getSelectedFrame();
		// A frame that is not an AbstractShape, or a shape with no text body, gives null; each
		// call wraps the body in a new adapter.
		if (selected instanceof AbstractShape && ((AbstractShape) selected).getTextBody() != null) {
			return new ShapeTextAdapter(((AbstractShape) selected).getTextBody());
		}
		return null;
	}

	/** A picture of the image file, stored in the presentation and put on the slide; frame in points. */
	@Override
	protected AbstractShape createImage(File file, String mimeType, int left, int top, int right, int bottom, int id) {
		try {
			// The image is stored first, and the picture is built with the id that storing
			// returns. Size comes from the corners; for example, left 100 and right 300 give a
			// width of 200.
			String relId = addImage(file);
			AbstractShape picture = createPicture(left, top, right - left, bottom - top, relId, id);
			addFrame(picture);
			return picture;
		} catch (IOException e) {
			// When the file can't be read, nothing is put on the slide and null is returned.
			return null;
		}
	}

	/** Stores the image file in the presentation for this slide; returns the id a picture names it by. */
	public final String addImage(File file) throws IOException {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		byte[] data;
		try {
			data = new byte[(int) in.length()];
			in.readFully(data);
		} finally {
			// Closed in finally, so a failed read still releases the file.
			in.close();
		}
		return model.getPresentation().addImage(model, data);
	}

	@Override
	public ShapeTree getShapeTree() {
		return model.getShapeTree();
	}

	@Override
	public Timing getTiming() {
		XPOIStubObject timing = model.getChild("p:timing");
		// A missing child, or one of another type, gives null.
		return timing instanceof Timing ? (Timing) timing : null;
	}

	@Override
	public Transition getTransition() {
		XPOIStubObject transition = model.getChild("p:transition");
		return transition instanceof Transition ? (Transition) transition : null;
	}

	/** Draws the slide fitted into bounds. */
	@Override
	public void render(Canvas canvas, Rect bounds, Frame frame, boolean highlight, RenderOptions options, boolean preview) {
		android.graphics.RectF page = owner.getPageBounds();
		canvas.save();
		canvas.clipRect(bounds);
		canvas.translate(bounds.left, bounds.top);
		// Int bounds over float page sizes divide as floats. For example, bounds of 480 by 360
		// over a 720 by 540 page scale by 2/3 on each axis.
		canvas.scale(bounds.width() / page.width(), bounds.height() / page.height());
		// White is painted after clipping, so only the target rectangle is cleared.
		canvas.drawColor(android.graphics.Color.WHITE);
		SlideView.drawSlide(canvas, model);
		canvas.restore();
	}

	/** Replaces the slide's animations (p:timing, which comes after the transition). */
	@Override
	public void setTiming(Timing timing) {
		Timing old = getTiming();
		// The index is taken before removal, so the new timing lands in the old one's slot; for
		// example, an old timing at 2 is removed and the new one inserted at 2. Without an old one
		// it goes at the end, and passing null only removes.
		int at = old == null ? model.getChildren().size() : model.getChildren().indexOf(old);
		if (old != null) {
			model.removeChild(old);
		}
		if (timing != null) {
			model.insertChild(timing, at);
		}
	}

	@Override
	public boolean isAnimated() {
		// Needs both a timing element and at least one effect in it.
		return getTiming() != null && getTiming().hasEffects();
	}

	@Override
	public void addFrame(Frame frame) {
		getShapeTree().addFrame(frame);
	}

	@Override
	public void deleteFrame(Frame frame) {
		// The frame is released first, while it is still in its parent group.
		releaseFrame(frame);
		frame.getParentGroup().deleteFrame(frame);
	}
}
