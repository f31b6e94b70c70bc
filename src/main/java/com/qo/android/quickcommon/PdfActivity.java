/*
 * Ties the PDF RenderView to OfficeActivity's life cycle. onCreate inflates the views, turns the
 * intent's URI into a path and asks the RenderView to load it, and onDestroy closes the document
 * again. Nearly every action reads the RenderView's RenderState and does nothing until its
 * docLoaded flag is set, so the menu stays disabled and find is ignored while the file loads. Menu
 * choices arrive through onMenuAction and go to the RenderView, the Findbar or the outline and
 * comments screens. Saving starts OfficeActivity's saveDocument, and loadFile is where the
 * document and its annotations are written.
 */
package com.qo.android.quickcommon;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.qo.android.am.pdflib.app.CommentsScreen;
import com.qo.android.am.pdflib.app.Findbar;
import com.qo.android.am.pdflib.app.OutlineScreen;
import com.qo.android.am.pdflib.app.RenderState;
import com.qo.android.am.pdflib.app.RenderView;
import com.qo.android.am.pdflib.app.Toolbar;
import com.qo.android.am.pdflib.pdf.AnnotWriter;
import com.qo.android.base.ResourceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.FeatureFlags;
import unnamed.TouchHandler;

/**
 * The PDF viewer's activity: a document activity whose pages take the multitouch handler that
 * QOMultitouchGestureDetector sets up. Its screen (cer_render) holds the RenderView, which opens
 * the file its VIEW intent names and shows page 1, the Findbar over it and the zoom Toolbar. Its
 * menu finds text, goes to a page, switches between the page and the reading (reflow) view and
 * opens the outline and comments screens, places a sticky note or a text box where the page is
 * tapped next, highlights the text that a drag selects (select text), draws ink (freehand); the
 * full version saves the comments' changes (loadFile writes them).
 */
public class PdfActivity extends OfficeActivity {

    protected TouchHandler touchEventListener;

    private RenderView renderView;
    private Findbar findbar;
    private Toolbar toolbar;

    public PdfActivity() {
        // as in the other editors: a save's result (saved, or the not-saved message) comes through it
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The activity's own handleMessage gets the first try. Only a message it returns
                // false for, and whose what is 35, falls through to showMessage, with arg1 as the
                // message to show. The handler is bound to the main looper, so this runs on the UI
                // thread whichever thread posts the message.
                if (!PdfActivity.this.handleMessage(msg) && msg.what == 35) {
                    showMessage(msg.arg1);
                }
            }
        };
    }

    public void setTouchEventListener(TouchHandler touchEventListener) {
        this.touchEventListener = touchEventListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before the load below, because it is what finds renderView in the
        // inflated layout.
        initViews();
        Uri uri = getIntent().getData();
        String path = uri == null ? null : "file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : uri.toString();
        documentUri = uri;
        documentName = uri == null ? null : uri.getLastPathSegment();
        // The MIME type passed here is not used; setDocumentTitle titles the screen from the URI's
        // last path segment instead.
        setDocumentTitle(getIntent().getType());
        if (path != null) {
            renderView.loadDoc(path, null);
        }
    }

    @Override
    public void onDestroy() {
        if (renderView != null) {
            // The null check covers an activity destroyed before initViews found the view.
            renderView.closeDoc(false);
        }
        super.onDestroy();
    }

    public RenderView getRenderView() {
        return renderView;
    }

    @Override
    public void initViews() {
        // The null guard makes a second call do nothing: it neither inflates cer_render again nor
        // adds the listeners twice.
        if (renderView == null) {
            setContentView(ResourceHelper.getLayoutId("cer_render"));
            renderView = (RenderView) findViewById(ResourceHelper.getViewId("cer_render_view"));
            findbar = (Findbar) findViewById(ResourceHelper.getViewId("cer_findbar"));
            toolbar = (Toolbar) findViewById(ResourceHelper.getViewId("cer_toolbar"));
            // Next and previous on the find bar search for the same text in opposite directions
            // through find.
            findbar.nextControl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    find(true);
                }
            });
            findbar.prevControl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    find(false);
                }
            });
            // Each zoom step also shows the toolbar again after the view has zoomed.
            toolbar.zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    renderView.zoom(true);
                    toolbar.show(true);
                }
            });
            toolbar.zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    renderView.zoom(false);
                    toolbar.show(true);
                }
            });
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public Findbar getFindbar() {
        return findbar;
    }

    /** Finds the find bar's text from the current hit onward (next) or backward, and keeps it among the recent finds. */
    private void find(boolean next) {
        String text = findbar.findControl.getText().toString();
        // An empty query, or a document that is still loading, returns early, so nothing is added
        // to the recent list in those cases.
        if (text.length() == 0 || !renderView.getRenderState().docLoaded) {
            return;
        }
        findbar.addRecent(text);
        if (next) {
            renderView.getFindManager().findNext(text);
        } else {
            renderView.getFindManager().findPrev(text);
        }
        // Redraws the page so that the find manager's new hit is drawn.
        renderView.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each entry's menu id and title are resources of the same name, looked up through
        // ResourceHelper; onMenuAction compares against these same view ids. All entries use order
        // 0, so they keep the order in which they are added.
        String[] items = {"cer_menu_find", "cer_menu_go_to_page", "cer_menu_reading_view", "cer_menu_page_view", "cer_menu_bookmarks", "cer_menu_comments"};
        for (String item : items) {
            menu.add(0, ResourceHelper.getViewId(item), 0, ResourceHelper.getStringId(item));
        }
        for (String item : new String[] {"cer_menu_add_sticky_note", "cer_menu_select_text", "cer_menu_draw_freehand", "cer_menu_draw_textbox"}) {
            menu.add(0, ResourceHelper.getViewId(item), 0, ResourceHelper.getStringId(item));
        }
        // as in the other editors, only the full version saves
        if (FeatureFlags.isFullVersion()) {
            menu.add(0, ResourceHelper.getViewId("cer_menu_save"), 0, ResourceHelper.getStringId("cer_menu_save"));
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Every item is enabled only once the document has loaded. Of the two view items, only the
        // one leading away from the current mode is visible: with readMode true, page view shows
        // and reading view is hidden.
        RenderState rs = renderView.getRenderState();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setEnabled(rs.docLoaded);
            if (item.getItemId() == ResourceHelper.getViewId("cer_menu_reading_view")) {
                item.setVisible(!rs.readMode);
            } else if (item.getItemId() == ResourceHelper.getViewId("cer_menu_page_view")) {
                item.setVisible(rs.readMode);
            }
        }
        return true;
    }

    @Override
    public View getContentView() {
        return renderView;
    }

    @Override
    protected Bitmap renderPreview(Rect rect) {
        // Math.max keeps both sides at least 1 pixel, because Bitmap.createBitmap rejects a zero
        // width or height; an empty rect gives a 1×1 bitmap. Without a render view, the bitmap
        // stays blank.
        Bitmap bm = Bitmap.createBitmap(Math.max(1, rect.width()), Math.max(1, rect.height()), Bitmap.Config.ARGB_8888);
        if (renderView != null) {
            renderView.draw(new android.graphics.Canvas(bm));
        }
        return bm;
    }

    /** The save: writes the document, with its annotation changes, into file (the save task's copy). */
    @Override
    public File loadFile(File file) throws IOException {
        // The finally block closes the stream even if AnnotWriter throws, and the exception still
        // reaches the caller. On success, the same file object is returned.
        FileOutputStream out = new FileOutputStream(file);
        try {
            AnnotWriter.write(renderView.getRenderState().pdfRender, out);
        } finally {
            out.close();
        }
        return file;
    }

    @Override
    public ArrayList getFileList() {
        return new ArrayList();
    }

    /** RenderView reads the file itself (PDF needs random access), so a stream is not parsed here. */
    @Override
    public void parseDocument(InputStream in) throws IOException {
    }

    @Override
    public void setDocumentTitle(String type) {
        Uri uri = getIntent().getData();
        // The title is set only when the URI has a last path segment; otherwise the activity keeps
        // its current title.
        if (uri != null && uri.getLastPathSegment() != null) {
            setTitle(uri.getLastPathSegment());
        }
    }

    @Override
    public String getTitleText() {
        return getTitle() != null ? getTitle().toString() : "";
    }

    @Override
    public void updateMenuItems(Menu menu) {
    }

    @Override
    public boolean canEditDocument() {
        return false;
    }

    @Override
    public String getFormatName() {
        return "PDF";
    }

    @Override
    protected void onMenuAction(int action) {
        // Every action is ignored until the document has loaded, which matches the disabled items
        // in onPrepareOptionsMenu.
        RenderState rs = renderView.getRenderState();
        if (!rs.docLoaded) {
            return;
        }
        if (action == ResourceHelper.getViewId("cer_menu_find")) {
            findbar.show(true);
        } else if (action == ResourceHelper.getViewId("cer_menu_go_to_page")) {
            renderView.showGoToPageDialog();
        } else if (action == ResourceHelper.getViewId("cer_menu_save")) {
            saveDocument(false);
        } else if (action == ResourceHelper.getViewId("cer_menu_add_sticky_note")) {
            renderView.placeNote();
        } else if (action == ResourceHelper.getViewId("cer_menu_select_text")) {
            renderView.selectText();
        } else if (action == ResourceHelper.getViewId("cer_menu_draw_freehand")) {
            renderView.drawFreehand();
        } else if (action == ResourceHelper.getViewId("cer_menu_draw_textbox")) {
            renderView.placeTextBox();
        } else if (action == ResourceHelper.getViewId("cer_menu_bookmarks")) {
            OutlineScreen.start(this, renderView);
        } else if (action == ResourceHelper.getViewId("cer_menu_comments")) {
            CommentsScreen.start(this, renderView);
        } else if (action == ResourceHelper.getViewId("cer_menu_reading_view")
                || action == ResourceHelper.getViewId("cer_menu_page_view")) {
            // Switching between page and reading view first stops any running find and ends the
            // text selection. It then sets readMode from the item chosen and goes back to the
            // current page number, so that page is shown in the new mode.
            renderView.getFindManager().stop();
            renderView.endSelection();
            rs.readMode = action == ResourceHelper.getViewId("cer_menu_reading_view");
            renderView.gotoPage(rs.pageNum, null, true, true, true);
        }
    }

    @Override
    protected boolean hasContent() {
        // False both before initViews and while the document is still loading.
        return renderView != null && renderView.getRenderState().docLoaded;
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onSaveStarted() {
    }

    @Override
    public void setupUi() {
    }

    @Override
    protected void onLocaleChanged() {
    }

    @Override
    public void onSaveComplete() {
    }
}
