package unnamed;

/**
 * Changes to a toolbar's entries, given by item id.
 */
public interface ToolbarActions {

	void addItem(MenuItemData menuItemData);

	void addSubItem(int parentId, MenuItemData item);

	/**
	 * Sets the View visibility of the item.
	 */
	void update(int id, int visibility);
	
	void setItemEnabled(int id, boolean enabled);
	
	void refresh();
}
