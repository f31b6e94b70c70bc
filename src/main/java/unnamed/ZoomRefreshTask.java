package unnamed;

/**
 * Runnable posted to the page control to apply the zoom.
 */
final class ZoomRefreshTask implements Runnable {

    private ZoomController controller;

    ZoomRefreshTask(ZoomController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Applies the zoom on the UI thread through the controller held by quickword.
        controller.quickword.getZoomControllerField().applyZoom();
    }

}
