package com.qo.android.quickpoint.undo.common;

import android.graphics.RectF;

import unnamed.SlideList;
import unnamed.UndoManager;
import unnamed.UndoableListener;

/**
 * One undoable edit of a shape on a slide. apply() performs the stored state and returns the step
 * that takes it back; listeners hear of it before and after through UndoManager.dispatch.
 */
public abstract class Undoable {
	public enum Action {
		UNDO, REDO
	}

	protected final SlideList owner;
	protected final int slideIndex;
	protected final int shapeId;
	private Action action = Action.UNDO;
	private UndoManager manager;
	/** False between begin() and end(): listeners then hear "before", afterwards "after". */
	private boolean applied = true;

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

	public final void attach(UndoManager manager) {
		this.manager = manager;
	}

	public final UndoManager getManager() {
		return manager;
	}

	public final void begin() {
		applied = false;
	}

	public final void end() {
		applied = true;
	}

	public final void notifyListener(UndoableListener listener) {
		if (applied) {
			listener.afterUndoable(this);
		} else {
			listener.beforeUndoable(this);
		}
	}
}
