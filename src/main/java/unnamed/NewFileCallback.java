package unnamed;

/**
 * The menu that offers a new document of the editor's own kind through a NewFileDialog (the word
 * editor's QuickwordActionHandler).
 */
public interface NewFileCallback {
}
