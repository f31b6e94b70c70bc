package unnamed;

/**
 * Listener for get notified when the handles are being dragged and dropped.
 */
public interface SelectionHandleListener {
	/**
	 * Handle dragging has begun; paired with onDragEnd.
	 */
	public void onDragStart();
	public void onDragEnd();
}
