/*
 * Callback told the new index whenever an index changes.
 */
package unnamed;

public interface IndexListener {
   void onIndexChanged(int index);
}
