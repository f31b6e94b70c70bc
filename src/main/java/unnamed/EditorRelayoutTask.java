package unnamed;

/** Posted after a rotation while a text box is edited: brings the caret's place into view again. */
final class EditorRelayoutTask implements Runnable {
    private final PageGestureHandler handler;

    EditorRelayoutTask(PageGestureHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.zoomController.scrollIntoView(false);
    }
}
