/*
 * Lets a view ask its owner to close; PopupToolbar answers by calling dismiss.
 */
package unnamed;

public interface Dismissable {
    void requestDismiss();
}
