package unnamed;

/**
 * Callbacks for changes to toolbar entries, given by position.
 */
public interface ToolbarActions {

	void onEntryRemoved(MenuItemData menuItemData);

	void onEntryAdded(int position, MenuItemData item);

	void onPositionChanged(int from, int to);
	
	void onFlagChanged(int position, boolean add);
	
	void onRefresh();
}
