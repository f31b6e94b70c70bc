package com.lormelio.mx.common;

import android.widget.AdapterView;

/**
 * Receives drag-and-drop events from a list; firstPosition maps list coordinates to adapter
 * positions.
 */
public interface DnDListViewListener {
    /**
     * Called before a drag starts, with the touched adapter position.
     */
    public void onPreDrag(AdapterView<?> parent, int position);

    /**
     * Called when dragging are starting happens.<br>
     *
     * @param parent    list View.
     * @param firstPosition first visible position in list (used for converting global coordinates to local).
     * @return true when dragging are allowed (flag isDragging sets), false otherwise
     * (on this case just "dragView" will called for updating view location).
     */
    public boolean onStartDrag(AdapterView<?> parent, int firstPosition, DragExecutor dragExecutor);

    /**
     * Called when user's finger ups or height dragging has came.
     *
     * @param dragX global coordinates when finger held.
     * @param dragY
     * @return boolean
     */
    public boolean onFinishDrop(AdapterView<?> parent, int firstPosition, int dragX, int dragY);

    /**
     * called on moving some pixels while dragging.
     *
     * @return boolean
     */
    public boolean onDragging(AdapterView<?> parent, int firstPosition, int dragX, int dragY);
    
    /**
     * Called when dragging pauses without a drop.
     */
    public void onPauseDragging();
}
