/*
 * Keeps an array of LayoutSlide wrappers in step with a Presentation model. Each structural edit
 * changes the model first. It then either rebuilds the whole array through attach or applies the
 * same change to the inherited slide list, so slide indices match model indices. Saving writes the
 * model and clears the dirty flag.
 */
package unnamed;

import android.graphics.RectF;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.xslf.model.xfrm.Transform;
import org.apache.poi.xslf.usermodel.Presentation;

/**
 * The slides of a .pptx (or of a .ppt read into the same model) for the editor's slide tasks,
 * over the presentation model: inserting (by layout, or a copy), removing, moving, hiding, saving.
 */
public class LayoutSlideList extends ShapeSlideHelper {
	/**
	 * Null until attach runs. The no-argument constructor leaves it null, and countSlides then
	 * reports 0.
	 */
	private Presentation presentation;
	/**
	 * Set by slide inserts and setDirty; only a successful save clears it.
	 */
	private boolean dirty;

	public LayoutSlideList() {
	}

	/** A list over a presentation already read. */
	public LayoutSlideList(Presentation presentation) throws IOException {
		attach(presentation);
	}

	private void attach(Presentation p) throws IOException {
		presentation = p;
		// Every call builds new wrappers for all slides, so wrappers obtained earlier are no
		// longer the ones held in the array.
		slides = new Slide[p.getSlideCount()];
		for (int i = 0; i < slides.length; i++) {
			slides[i] = new LayoutSlide(this, i, p.getSlide(i));
		}
		editable = true;
		recomputeVisible();
	}

	public final Presentation getPresentation() {
		return presentation;
	}

	@Override
	public int countSlides() {
		return presentation == null ? 0 : presentation.getSlideCount();
	}

	@Override
	public RectF getPageBounds() {
		// Needs a presentation; calling this before attach throws NullPointerException.
		return new RectF(0, 0, presentation.getPageWidth(), presentation.getPageHeight());
	}

	@Override
	protected Slide createSlide(int position) {
		try {
			Slide slide = new LayoutSlide(this, position, presentation.addSlide(position));
			notifyListener(slide);
			return slide;
		} catch (IOException e) {
			// The checked IOException is rethrown unchecked, since this override declares no
			// exceptions.
			throw new IllegalStateException(e);
		}
	}

	/** The master of this name with its layouts, null when there is none. */
	@Override
	public LabeledItems lookupPage(String name) {
		// Builds every entry anew on each lookup and compares names exactly, so a missing name
		// costs a full pass and gives null.
		for (Object entry : getEntries()) {
			if (((LabeledItems) entry).name.equals(name)) {
				return (LabeledItems) entry;
			}
		}
		return null;
	}

	/**
	 * One entry per slide master: its name and its layouts, each with its name and the frames of
	 * its placeholders (in EMU).
	 */
	@Override
	public Iterable getEntries() {
		List<LabeledItems> entries = new ArrayList<LabeledItems>();
		for (String master : presentation.getMasterNames()) {
			List<PlaceholderRenderer> layouts = new ArrayList<PlaceholderRenderer>();
			List<String> names = presentation.getLayoutNames(master);
			for (int i = 0; i < names.size(); i++) {
				final String name = names.get(i);
				final List<android.graphics.Rect> frames = presentation.getLayoutPlaceholders(master, i);
				layouts.add(new PlaceholderRenderer(this) {
					@Override
					public String getLabel() {
						return name;
					}

					@Override
					public Object[] getArgs() {
						// Computed on every call, giving fresh ShapeFrame objects. Each corner
						// value is multiplied by EMU_PER_POINT; for example, a left of 10 becomes
						// 10 times that constant.
						Object[] args = new Object[frames.size()];
						for (int f = 0; f < args.length; f++) {
							android.graphics.Rect r = frames.get(f);
							args[f] = new ShapeFrame(new android.graphics.Rect(r.left * Transform.EMU_PER_POINT, r.top * Transform.EMU_PER_POINT, r.right * Transform.EMU_PER_POINT, r.bottom * Transform.EMU_PER_POINT));
						}
						return args;
					}
				});
			}
			entries.add(new LabeledItems(master, layouts));
		}
		return entries;
	}

	@Override
	public Object getSelection() {
		return selector;
	}

	@Override
	public AbstractCollection getItems() {
		// A mutable copy; adding or removing through it leaves the slides array unchanged.
		return new ArrayList(Arrays.asList(slides));
	}

	@Override
	public void refresh() {
		try {
			// The array is rebuilt from the current model before the view is told, so the view
			// reads the new slides.
			attach(presentation);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		if (view != null) {
			view.onChanged();
		}
	}

	@Override
	public void removeView(int slideIndex) {
		// The model changes first and the inherited list second, keeping both indexed alike;
		// moveItem follows the same order.
		presentation.removeSlide(slideIndex);
		removeSlide(slideIndex);
	}

	@Override
	public void moveItem(int from, int to) {
		presentation.moveSlide(from, to);
		moveSlide(from, to);
	}

	@Override
	public void loadStream(InputStream stream, SlideProgressListener progressListener) throws IOException {
		attach(new Presentation(stream));
	}

	@Override
	public void saveTo(String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			presentation.save(out);
		} finally {
			out.close();
		}
		// Reached only when save and close both succeed; an exception leaves the flag set.
		dirty = false;
	}

	/**
	 * Puts a new slide at index: a copy of the slide before it for layout -2, else one on layout
	 * number `layout` of the named master (-1 or a missing one: the layout of the slide before).
	 */
	@Override
	public void renameSlide(String master, int index, int layout) {
		try {
			// At index 0 there is no slide before, so the copy branch is skipped and addSlide
			// receives -2 as the layout number.
			if (layout == -2 && index > 0) {
				presentation.duplicateSlide(index - 1);
			} else {
				presentation.addSlide(index, master, layout);
			}
			attach(presentation);
			dirty = true;
			// as insertSlide does: the steps' slide numbers no longer hold
			if (!suppressUndo) {
				UndoManager.getInstance().clear();
			}
			// suppressUndo skips a single clear and is reset on every call.
			suppressUndo = false;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public final boolean isDirty() {
		return dirty;
	}

	@Override
	protected boolean isHidden(int slideIndex) {
		try {
			return presentation.getSlide(slideIndex).isHidden();
		} catch (IOException e) {
			// A slide that can't be read counts as shown.
			return false;
		}
	}
}
