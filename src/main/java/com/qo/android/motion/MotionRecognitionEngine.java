package com.qo.android.motion;

import android.content.Context;

/**
 * <p>
 * Declares the basis contract, which needs to be implemented by different engines of motion event detection and recognition.
 * </p>
 * 
 * <p>
 * Once implementation of such an engine is available, it can be added to the application set of gestures.
 * </p>
 */
public interface MotionRecognitionEngine
{
    /**
     * Set the object to be invoked when a motion event has been detected and recognized.<br>
     * 
     * @param listener The {@code MotionEventZoomListener} to be set.
     *            <p>
     *            This can be {@code null} - no motion events will be delivered.
     *            </p>
     * @see MotionEventZoomListener
     */
    void setListener(MotionEventZoomListener listener);
    
    /**
     * Start detection of a motion event.
     */
    void startMotion();
    
    /**
     * Stop detection of a motion event.
     */
    void stopMotion();
    
    /**
     * Releases whatever onCreate set up; detection is not expected to be started again afterwards
     * without a new onCreate call.
     */
    void onDestroy();
    
    /**
     * Must be called before startMotion so the engine has a Context to work with.
     */
    void onCreate(Context context);
}
