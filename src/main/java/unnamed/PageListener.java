/*
 * Callback pair for moving to the next or previous page.
 */
package unnamed;

public interface PageListener {
   void onNextPage();

   void onPrevPage();
}
