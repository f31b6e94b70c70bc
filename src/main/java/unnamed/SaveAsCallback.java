/*
 * Maps the Save As helper's callbacks onto two methods a screen implements: canSaveToCurrentFolder
 * asks canConfirm, and onSaveFileAs passes the name on to onSaveNameChosen.
 */
package unnamed;

import com.lormelio.mx.SaveFileAsHelper$SaveFileAsInterface;

/**
 * The screen under a Save As bar: told the name chosen, and asked whether the folder shown can
 * take the file. It is the callback of the Save As bar (SaveFileAsHelper) under the screens' names.
 */
public interface SaveAsCallback extends SaveFileAsHelper$SaveFileAsInterface {
    void onSaveNameChosen(String name);

    boolean canConfirm();

    default boolean canSaveToCurrentFolder() {
        return canConfirm();
    }

    default void onSaveFileAs(String name) {
        onSaveNameChosen(name);
    }
}
