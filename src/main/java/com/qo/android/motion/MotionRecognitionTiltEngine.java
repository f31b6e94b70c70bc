package com.qo.android.motion;

import unnamed.MotionRecognitionListener;

/**
 * <p>
 * Extends the basis {@link MotionRecognitionEngine} contract to provide support for tilt event detection and recognition.
 * </p>
 * 
 * <p>
 * Once implementation of such an engine is available, it can be added to the application set of gestures.
 * </p>
 */
public interface MotionRecognitionTiltEngine extends MotionRecognitionEngine
{
    /**
     * Set the object to be invoked when the engine detects and recognizes a motion event.
     * 
     * @param rotationListener The {@code MotionRecognitionListener} to be set.
     *            <p>
     *            This can be {@code null} - no motion events will be delivered.
     *            </p>
     * @see MotionRecognitionListener
     */
    void setListeners(MotionRecognitionListener rotationListener);
    
    /**
     * Set the current zoom level for which the engine is reported.
     * 
     * @param currentZoom The zoom level to be set.
     */
    void setCurrentZoom(float currentZoom);
}
