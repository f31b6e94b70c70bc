/*
 * Removes a slide, looking up its visible position before removeView so the view's deleted and
 * added callbacks both receive that position.
 */
package unnamed;

final class RemoveSlideTask implements Runnable {
	
   private SlideList list;
   private final int slideIndex;

   public RemoveSlideTask(SlideList list, int slideIndex) {
	   this.list = list;
	   this.slideIndex = slideIndex;
   }

   public final void run() {
	   int index = list.indexOfSlide(this.slideIndex);
	   list.view.onSlideDeleted(index);
	   list.removeView(this.slideIndex);
	   list.view.onSlideAdded(index);
   }
}
