package unnamed;

/**
 * The screen under a Save As bar: told the name chosen, and asked whether the folder shown can
 * take the file.
 */
public interface SaveAsCallback {
    void onSaveNameChosen(String name);

    boolean canConfirm();
}
