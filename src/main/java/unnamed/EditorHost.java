/*
 * Public fields shared by the word editor about the open document: its activity and handler,
 * model, format, charset and load flags. It remembers table visitors so later models can receive
 * them, and keeps the page view's editor and a ParagraphController made when setPageControl is
 * called. getBlockAt needs a model and setBulletLevel needs setPageControl to have been called
 * first.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import java.nio.charset.Charset;

/**
 * What the word editor shares about the open document: the activity and its handler, the model,
 * the file format (0 docx, 1 doc, 2 plain text, 3 none), the text charset and the load state.
 */
public final class EditorHost {

    public Activity activity;
    public Handler handler;
    public DocumentModel model;
    /**
     * Starts as 3, no format, until a document is loaded.
     */
    public int format = 3;
    public Charset charset;
    public boolean loadFailed;
    public boolean cancelled;
    public boolean closing;
    public boolean editingAllowed = true;
    public int mode;
    /** The view's mode (2: the reading view's drawing watches the memory). */
    public int viewMode;
    /** The blocks of the document's body, as a table source (set with the model). */
    public TableSource blocks;
    /** Set once the screen has let the document go. */
    public boolean closed;
    /** The editor of the page view that shows the document. */
    public com.qo.android.quickword.PageControl.Editor editor;

    /** The blocks of the document's body (set with the model). */
    public java.util.List body = new java.util.ArrayList();
    /**
     * Kept so the visitors can be added again to models loaded later.
     */
    final java.util.List tableVisitors = new java.util.ArrayList();

    /** Tells the visitor of the blocks that edits change, in this document and those loaded later. */
    public final void addTableVisitor(TableVisitor visitor) {
        tableVisitors.add(visitor);
        // With no model yet, the visitor is only remembered.
        if (model != null) {
            model.addTableVisitor(visitor);
        }
    }

    /** The block at a position of the document. */
    public final org.apache.poi.xwpf.model.XPOIBlock getBlockAt(TextPosition2 position) {
        return model.getBlockAt(position);
    }

    /** The paragraphs (the selection's, or the cursor's) take a list level: 0 none, 1.. bullets, 101.. numbering. */
    public final void setBulletLevel(int level) {
        // editor is null until setPageControl runs.
        editor.setListLevel(level);
    }

    /** The page view that shows the document: its editor edits it. */
    public final void setPageControl(com.qo.android.quickword.PageControl pageControl) {
        editor = pageControl.getEditor();
        // A new controller replaces the old one each time a page view is set.
        paragraphController = new ParagraphController(pageControl);
    }

    private ParagraphController paragraphController;

    /** The table commands of the page view's table toolbox (ToolbarCallbacks). */
    public final ParagraphController getParagraphController() {
        return paragraphController;
    }

    /** The screen lets the document go and closes (message 14). */
    public final void close() {
        // The closing is left to the handler's message 14, so it runs on the handler's thread.
        handler.sendEmptyMessage(14);
    }
}
