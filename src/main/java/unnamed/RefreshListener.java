/*
 * Callback invoked to ask the implementer to refresh.
 */
package unnamed;

public interface RefreshListener {
   void onRefresh();
}
