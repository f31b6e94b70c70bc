/*
 * A public mutable flag, false until something sets it.
 */
package unnamed;

/** An item of the word page that can be selected (ItemSelector marks it and hands it to the page). */
public class SelectableItem {
    public boolean selected;
}
