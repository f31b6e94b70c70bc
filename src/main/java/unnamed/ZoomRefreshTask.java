package unnamed;

/**
 * Runnable posted to the page control to apply the zoom.
 */
final class ZoomRefreshTask implements Runnable {

    private ZoomController zc;

    ZoomRefreshTask(ZoomController z) {
        zc = z;
    }

    @Override
    public final void run() {
        // Applies the zoom on the UI thread through the controller held by quickword.
        zc.quickword.getZoomControllerField().applyZoom();
    }

}
