package unnamed;

/**
 * Interface for change listeners of zoom scales, allowing other component to be notified of zoom
 * changes.
 */
public interface ZoomChangeListener {

    /**
     * Invoked whenever the zoom value was changed.
     * 
     * @param oldZoom
     *            old value of zoom
     * @param newZoom
     *            new value of zoom
     * @param animate
     *            linked to animation for zooming or not
     */
    public void onZoomChanged(float oldZoom, float newZoom, boolean animate);
}
