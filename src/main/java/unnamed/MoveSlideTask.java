/*
 * Moves a slide, calling the view's onChanged before moveItem and onSlideMoved afterwards with the
 * same from and to indexes.
 */
package unnamed;

public final class MoveSlideTask implements Runnable {
    private SlideList list;
    private final int fromIndex;
    private final int toIndex;
    
    public MoveSlideTask(SlideList list, int fromIndex, int toIndex) {
        this.list = list;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }
    
    public final void run() {
        list.view.onChanged();
        list.moveItem(this.fromIndex, this.toIndex);
        list.view.onSlideMoved(this.fromIndex, this.toIndex);
    }
}
