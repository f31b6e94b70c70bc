/*
 * Receives view notifications for slides added, deleted, moved, hidden or otherwise changed.
 */
package unnamed;

public interface SlideListener {
   void onSlideAdded(int index);

   void onSlideDeleted(int index);

   void onSlideMoved(int from, int to);

   void onChanged();

   void onSlideHidden();
}
