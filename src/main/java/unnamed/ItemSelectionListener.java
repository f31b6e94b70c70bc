/*
 * Receives the chosen value: an item id from PopupToolbar, a position from the action bar.
 */
package unnamed;

public interface ItemSelectionListener {
    public void onItemSelected(int item);
}
