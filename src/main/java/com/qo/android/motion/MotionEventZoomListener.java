package com.qo.android.motion;

/**
 * <p>
 * Provides support for zoom event propagation in response to a {@link MotionEvent}.
 * </p>
 */
public interface MotionEventZoomListener
{
    /**
     * Zoom in or out to the document at a given point based on the value of the {@code motionEventZoom} parameter.
     * 
     * @param motionEventZoom A coefficient, which defines the zoom factor to be applied to the document i.e. a value of '1.5' indicates that
     *            the document needs to be zoomed in by a factor of 1.5, and a value of '0.9' indicates the document needs to be zoomed out by
     *            a factor of 0.9.
     * @return {@code true} if a zoom has been carried out; {@code false} otherwise.
     */
    boolean onMotionEventZoom(float motionEventZoom);
}
