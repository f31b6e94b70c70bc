/*
 * Keeps one process-wide undo and redo history of sheet actions in two stacks, with the latest
 * action at each stack's end. add records a done action and empties the redo stack. undo and redo
 * each move one action between the stacks after undoing or executing it, and then ask the factory
 * to redraw. Every change tells the format panel about the action and then tells the listeners, so
 * menus can refresh.
 */
package com.qo.android.quicksheet;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.qo.android.quicksheet.actions.ActionsFactory;

import unnamed.ActionCallback;
import unnamed.ActionListener;
import unnamed.FreezeListener;
import unnamed.SelectionListener;
import unnamed.SheetAction;

/**
 * The spreadsheet's undo and redo history: the sheet actions done since the document was opened,
 * most recent last. A new action clears what could be redone. While it is turned off (a sheet
 * being removed), actions are done but not kept. Listeners that are ActionCallbacks hear of each
 * change, to set their undo and redo items.
 */
public final class UndoRedoContainer {
    /**
     * A single instance shared by the whole process; its state lives as long as the process.
     */
    private static final UndoRedoContainer instance = new UndoRedoContainer();

    private final LinkedList undoStack = new LinkedList();
    private final LinkedList redoStack = new LinkedList();
    private final List listeners = new ArrayList();
    private SheetAction pending;
    private boolean enabled = true;
    /**
     * Set by every add, undo and redo, even of actions not kept; only clear resets it.
     */
    private boolean changed;
    private final List freezeListeners = new ArrayList();
    private ActionListener panel;

    private UndoRedoContainer() {
    }

    public static UndoRedoContainer getInstance() {
        return instance;
    }

    // keeps an action that has been done.
    public final synchronized void add(SheetAction action) {
        changed = true;
        // While disabled, or for an action that cannot be undone, the history is left as it was,
        // so earlier undo steps survive; the panel and listeners are still told.
        if (enabled && action.isUndoable()) {
            undoStack.addLast(action);
            redoStack.clear();
        }
        notifyPanel(action);
        notifyListeners();
    }

    public final synchronized void commitPending() {
        if (pending != null) {
            SheetAction action = pending;
            pending = null;
            add(action);
        }
    }

    public final synchronized boolean canUndo() {
        // A disabled history reports nothing to undo or redo even when its stacks hold actions,
        // which stay for when it is enabled again.
        return enabled && !undoStack.isEmpty();
    }

    public final synchronized boolean canRedo() {
        return enabled && !redoStack.isEmpty();
    }

    public final boolean isUndoEnabled() {
        return canUndo();
    }

    public final boolean isRedoEnabled() {
        return canRedo();
    }

    public final synchronized void undo() {
        // A pending action is committed first, so it becomes the one undone here.
        commitPending();
        if (canUndo()) {
            SheetAction action = (SheetAction) undoStack.removeLast();
            action.undo();
            ActionsFactory.getInstance().redraw();
            // The undone action goes onto the redo stack, so redo runs execute on the same object
            // again.
            redoStack.addLast(action);
            changed = true;
            notifyPanel(action);
            notifyListeners();
        }
    }

    public final synchronized void redo() {
        if (canRedo()) {
            SheetAction action = (SheetAction) redoStack.removeLast();
            action.execute();
            ActionsFactory.getInstance().redraw();
            undoStack.addLast(action);
            changed = true;
            notifyPanel(action);
            notifyListeners();
        }
    }

    public final synchronized void clear() {
        undoStack.clear();
        redoStack.clear();
        pending = null;
        changed = false;
        // After this, hasChanges is false (no pending action) and nothing can be undone or redone.
        notifyListeners();
    }

    // whether the document has been changed since it was opened.
    public final synchronized boolean hasChanges() {
        return changed || pending != null;
    }

    public final synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyListeners();
    }

    public final synchronized void addSelectionListener(SelectionListener listener) {
        // Null and duplicate listeners are ignored; only those that are also ActionCallbacks are
        // ever told of a change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) instanceof ActionCallback) {
                ((ActionCallback) listeners.get(i)).onAction();
            }
        }
        for (int i = 0; i < freezeListeners.size(); i++) {
            ((FreezeListener) freezeListeners.get(i)).onUpdate();
        }
    }

    // freeze listeners hear of each change of the history, as the undo state's listeners do.
    public final synchronized void addFreezeListener(FreezeListener listener) {
        if (listener != null && !freezeListeners.contains(listener)) {
            freezeListeners.add(listener);
        }
    }

    // the format panel hears each action done, undone or redone, to show the cells' new format.
    public final synchronized void registerPanel(ActionListener panel) {
        this.panel = panel;
    }

    private void notifyPanel(SheetAction action) {
        if (panel != null) {
            panel.onActionResult(action);
        }
    }
}
