/*
 * A single callback whose argument says whether a drag is now in progress.
 */
package unnamed;

/**
 * Owner of the drag targets of a DnDListView; told when a drag of that list starts or ends.
 */
public interface ListenerOwner {
    void setDragging(boolean dragging);
}
