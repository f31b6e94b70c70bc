package unnamed;

import com.qo.android.quickpoint.undo.common.Undoable;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * Process-wide undo and redo history; the newest step sits at the head of each list.
 */
public final class UndoManager
{

    /** An edit of the selected range follows: it opens a step of its own. */
    public final void saveState(Object start, Object end)
    {
        record(start);
    }

    private static UndoManager instance;

    public UndoStateListener listener;
    /**
     * Set when history is cleared or trimmed, so changes still count once undo entries are gone.
     */
    public boolean dirty = false;
    public boolean recording = true;
    public LinkedList redoStack = new LinkedList();
    private HashSet undoableListeners = new HashSet();
    public LinkedList undoStack = new LinkedList();
    public long lastChangeTime = 0;

    private UndoManager()
    {
    }

    public static UndoManager getInstance()
    {
        if (instance == null)
        {
            instance = new UndoManager();
        }
        return instance;
    }

    private void notifyUndoChanged()
    {
        if (this.listener != null)
        {
            this.listener.onUndoStateChanged(this.undoStack.size() > 0);
        }
    }

    public final void clearRedo()
    {
        this.redoStack.clear();
        this.updateRedoState();
        this.markChanged();
    }

    public final void addListener(UndoableListener listener)
    {
        this.undoableListeners.add(listener);
    }

    public final void removeListener(UndoableListener listener)
    {
        this.undoableListeners.remove(listener);
    }

    public final boolean canRedo()
    {
        return !this.redoStack.isEmpty();
    }

    public final boolean canUndo()
    {
        return !this.undoStack.isEmpty();
    }

    public final void clear()
    {
        this.undoStack.clear();
        this.notifyUndoChanged();
        this.markChanged();
        // Clearing redo also resets its listener state and the change time.
        this.clearRedo();

        this.dirty = true;
    }

    public final void dispatch(Undoable undoable)
    {
        // A null step skips the listener pass but still refreshes undo and redo state.
        if (undoable != null)
        {
            undoable.begin();

            for (Object o : this.undoableListeners)
            {
                UndoableListener l = (UndoableListener) o;
                undoable.notifyListener(l);
            }
            undoable.end();
        }

        this.updateRedoState();
        this.notifyUndoChanged();
    }

    public final void execute(Undoable undoable)
    {
        undoable.attach(this);
        this.pushUndo(undoable);
        // A new action invalidates all redo entries.
        this.clearRedo();
    }

    public final boolean hasChanges()
    {
        return this.dirty || this.undoStack.size() > 0;
    }

    public final void markChanged()
    {
        this.lastChangeTime = System.currentTimeMillis();
        com.qo.logger.Logger.getLogger().debug("TESTPOINT: undo/redo stack changed." + this.lastChangeTime);
    }

    public final void pushUndo(Undoable undoable)
    {
        undoable.setAction(Undoable.Action.UNDO);
        // At most 32 undo steps are kept; dropping the oldest one marks the document dirty.
        if (this.undoStack.size() >= 32)
        {
            this.undoStack.removeLast();
            this.dirty = true;
        }
        this.undoStack.addFirst(undoable);
        this.notifyUndoChanged();
        this.markChanged();
    }

    public final void updateRedoState()
    {
        if (this.listener != null) this.listener.onRedoStateChanged(this.redoStack.size() > 0);
    }

    /** The change count at which the document was last saved; -1 while none is recorded. */
    private int savePoint = -1;

    /** Takes back the newest step. */
    public final void undo()
    {
        this.groupStep = null;
        dispatch((Undoable) this.undoStack.poll());
    }

    /** Makes the newest step taken back again. */
    public final void redo()
    {
        this.groupStep = null;
        dispatch((Undoable) this.redoStack.poll());
    }

    /** Records a step already made (none for null). */
    public final void addEdit(Undoable undoable)
    {
        if (undoable != null)
        {
            execute(undoable);
        }
    }

    public final void setListener(UndoStateListener listener)
    {
        this.listener = listener;
    }

    /** The next change at the position opens a step of its own. */
    public final void record(Object position)
    {
        this.recording = true;
        this.grouping = true;
        this.groupStep = null;
    }

    public final boolean hasSavePoint()
    {
        return this.savePoint >= 0;
    }

    public final int getSavePoint()
    {
        return this.savePoint;
    }

    /** The table the word page's cursor is in, or null. */
    public final org.apache.poi.xwpf.usermodel.XTable getCurrentTable()
    {
        return ParagraphController.getTable(com.qo.android.quickword.Quickword.getInstance().getPageControl());
    }

    /** The cursor's table takes the table style, as one step. */
    public final void applyTableStyle(String styleId)
    {
        com.qo.android.quickword.PageControl page = com.qo.android.quickword.Quickword.getInstance().getPageControl();
        org.apache.poi.xwpf.usermodel.XTableProperties old = getCurrentTable().getProperties();
        org.apache.poi.xwpf.usermodel.XTableProperties props = old.copy();
        props.styleId = styleId;
        TablePropertiesUpdate step = new TablePropertiesUpdate(page.getCursorController().getPosition(), props, old);
        step.redo();
        execute(step);
    }

    public final void setSavePoint(int changeCount)
    {
        this.savePoint = changeCount;
    }

    /** Where the history stands: the number of steps to undo (the editor compares it with the saved one). */
    public final int getIndex()
    {
        return this.undoStack.size();
    }

    /** The edit under way is done: the next change opens a step of its own. */
    public final void commit()
    {
        this.recording = true;
        this.grouping = false;
        this.groupStep = null;
    }

    /** Typing opens a new step at the position (as record). */
    public final void checkpoint(Object position)
    {
        record(position);
    }

    /** Set from record or checkpoint to the next commit, undo or redo: the word editor's edits join one step. */
    public boolean grouping;
    /** The step that the word editor's edits join while grouping; null until the first of them. */
    public Undoable groupStep;
}
