package com.lormelio.mx.tablet;

/**
 * Lets a view react when the layout switches between resize states.
 */
public interface ResizeStateListener
{
    /**
     * Notifies an object that the resize state has changed.
     * @param newState the new resize state
     */
    void onResizeStateChanged(boolean newState);
}
