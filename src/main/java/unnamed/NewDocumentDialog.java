/*
 * Turns the base dialog into a template picker. The subclass fills templateNames, which become the
 * offered keys, and a chosen key opens a new document through the shared startNewDocument.
 */
package unnamed;

import android.app.Activity;

/**
 * NewFileDialogBase under the names of the presentation editor's dialog (NewPresentationDialog):
 * the templates it offers (the keys of their names) and the one it opens.
 */
public abstract class NewDocumentDialog extends NewFileDialogBase {
    protected String[] templateNames;

    protected NewDocumentDialog(Activity activity, NewDocumentMenu menu) {
        super(activity, menu);
    }

    /**
     * Runs from the base constructor, before this subclass's constructor body and field
     * initializers, so loadTemplateNames must assign templateNames itself and cannot rely on
     * fields set later.
     */
    @Override
    protected final void initFileTypes() {
        loadTemplateNames();
        fileTypes = templateNames;
    }

    /** Sets the offered templates. */
    protected abstract void loadTemplateNames();

    /**
     * Final, so every pick goes through openTemplate, which subclasses may still override.
     */
    @Override
    public final void createFile(String filename) {
        openTemplate(filename);
    }

    /** Opens a new document of the template. */
    public void openTemplate(String template) {
        startNewDocument(activity, template);
    }
}
