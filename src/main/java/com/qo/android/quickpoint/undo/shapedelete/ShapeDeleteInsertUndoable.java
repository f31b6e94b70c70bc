/*
 * The public constructor records the shape's parent group, or the slide's shape tree when it has
 * none, and its index there; the private one keeps group and position as given, so a step and
 * every inverse made from it put the shape back in the same place. apply() finds the slide again
 * through owner and slideIndex and returns a step of the other state each time.
 */
package com.qo.android.quickpoint.undo.shapedelete;

import android.graphics.RectF;

import com.qo.android.quickpoint.undo.common.Undoable;

import org.apache.poi.xslf.usermodel.AbstractShapeGroup;
import org.apache.poi.xslf.usermodel.Frame;

import unnamed.Slide;

/**
 * Undo step of a shape that was put on a slide (INSERTED) or taken off it (DELETED): applying it
 * takes the shape off again, or puts it back in its place among the others, and gives the step of
 * the opposite state.
 */
public class ShapeDeleteInsertUndoable extends Undoable {
	public enum ShapeState {
		INSERTED, DELETED
	}

	private final Frame shape;
	private final ShapeState state;
	/** The group that holds (or held) the shape, and the shape's place in it. */
	private final AbstractShapeGroup group;
	private final int position;

	/** For a shape inserted, after it went on the slide; for a shape deleted, before it goes. */
	public ShapeDeleteInsertUndoable(Slide slide, Frame shape, ShapeState state) {
		// The index is read at construction, so a deleted shape must still be in its group then;
		// e.g. the third child gives position 2.
		this(slide, shape, state, shape.getParentGroup() != null ? shape.getParentGroup() : slide.getShapeTree(),
				(shape.getParentGroup() != null ? shape.getParentGroup() : slide.getShapeTree()).getChildren().indexOf(shape));
	}

	private ShapeDeleteInsertUndoable(Slide slide, Frame shape, ShapeState state, AbstractShapeGroup group, int position) {
		super(slide.owner, slide.index, shape.getShapeId());
		this.shape = shape;
		this.state = state;
		this.group = group;
		this.position = position;
	}

	public final ShapeState getState() {
		return state;
	}

	public final Frame getShape() {
		return shape;
	}

	@Override
	public void fillBounds(RectF bounds) {
		shape.fillBounds(bounds);
	}

	@Override
	public Undoable apply() {
		// The slide is looked up by index when the step is applied, not kept.
		Slide slide = owner.getSlide(slideIndex);
		if (state == ShapeState.INSERTED) {
			slide.deleteFrame(shape);
			return new ShapeDeleteInsertUndoable(slide, shape, ShapeState.DELETED, group, position);
		}
		// The position is clamped to the group's size; e.g. position 5 in a group that now has 3
		// children puts the shape last, at 3.
		group.insertChild(shape, Math.min(position, group.getChildren().size()));
		return new ShapeDeleteInsertUndoable(slide, shape, ShapeState.INSERTED, group, position);
	}
}
