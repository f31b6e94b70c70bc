/*
 * Subclasses keep the shape's slide index and id and the SlideList to find the slide in, and
 * supply apply() and fillBounds(); the base class stores which stack the step came from and, in
 * begin(), applies it and files its inverse with the attached UndoManager.
 */
package com.qo.android.quickpoint.undo.common;

import android.graphics.RectF;

import unnamed.SlideList;
import unnamed.UndoManager;
import unnamed.UndoableListener;

/**
 * One undoable edit of a shape on a slide. apply() performs the stored state and returns the step
 * that takes it back. UndoManager.dispatch begins the step (it is applied, and its inverse goes on
 * the other stack: an undone step's inverse on the redo stack, a redone one's on the undo stack),
 * then tells the listeners, then ends it.
 */
public abstract class Undoable {
	public enum Action {
		UNDO, REDO
	}

	protected final SlideList owner;
	protected final int slideIndex;
	protected final int shapeId;
	/**
	 * A new step counts as an undo; begin() gives its inverse the opposite action.
	 */
	private Action action = Action.UNDO;
	private UndoManager manager;

	protected Undoable(SlideList owner, int slideIndex, int shapeId) {
		this.owner = owner;
		this.slideIndex = slideIndex;
		this.shapeId = shapeId;
	}

	/** The area of the slide the edit touches, in slide coordinates. */
	public abstract void fillBounds(RectF bounds);

	/** Restores the stored state and returns the step that restores the state it replaced. */
	public abstract Undoable apply();

	public int getShapeId() {
		return shapeId;
	}

	public final int getSlideIndex() {
		return slideIndex;
	}

	public final Action getAction() {
		return action;
	}

	public final void setAction(Action action) {
		this.action = action;
	}

	/**
	 * Must be called before begin(), which uses the manager for the inverse and the stacks.
	 */
	public final void attach(UndoManager manager) {
		this.manager = manager;
	}

	public final void begin() {
		Undoable inverse = apply();
		inverse.attach(manager);
		if (action == Action.UNDO) {
			inverse.setAction(Action.REDO);
			manager.redoStack.addFirst(inverse);
		} else {
			inverse.setAction(Action.UNDO);
			manager.undoStack.addFirst(inverse);
		}
		// markChanged runs after every undo and every redo.
		manager.markChanged();
	}

	public final void end() {
	}

	/** Called between begin() and end(): the step has been applied. */
	public final void notifyListener(UndoableListener listener) {
		listener.afterUndoable(this);
	}
}
