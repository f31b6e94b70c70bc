/*
 * Supplies header dimensions and current scroll offsets.
 */
package unnamed;

public interface SizeProvider {
   int getHeaderHeight();

   int getHeaderWidth();

   int getScrollX();

   int getScrollY();
}
