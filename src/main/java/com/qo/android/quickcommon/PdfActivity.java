package com.qo.android.quickcommon;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.qo.android.am.pdflib.app.RenderView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.TouchHandler;

/**
 * The PDF viewer's activity: a document activity whose pages take the multitouch handler that
 * QOMultitouchGestureDetector sets up. It opens the file its VIEW intent names in a RenderView,
 * which reads the document and shows page 1. The viewer only reads: it has no edit or save of its
 * own (annotations save through the cpdf classes).
 */
public class PdfActivity extends OfficeActivity {

    protected TouchHandler touchEventListener;

    private RenderView renderView;

    public void setTouchEventListener(TouchHandler touchEventListener) {
        this.touchEventListener = touchEventListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        Uri uri = getIntent().getData();
        String path = uri == null ? null : "file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : uri.toString();
        setDocumentTitle(getIntent().getType());
        if (path != null) {
            renderView.loadDoc(path, null);
        }
    }

    @Override
    public void onDestroy() {
        if (renderView != null) {
            renderView.closeDoc(false);
        }
        super.onDestroy();
    }

    public RenderView getRenderView() {
        return renderView;
    }

    @Override
    public void initViews() {
        if (renderView == null) {
            renderView = new RenderView(this);
            setContentView(renderView);
        }
    }

    @Override
    public View getContentView() {
        return renderView;
    }

    @Override
    protected Bitmap renderPreview(Rect rect) {
        Bitmap bm = Bitmap.createBitmap(Math.max(1, rect.width()), Math.max(1, rect.height()), Bitmap.Config.ARGB_8888);
        if (renderView != null) {
            renderView.draw(new android.graphics.Canvas(bm));
        }
        return bm;
    }

    /** The document is read from its own file: nothing is copied. */
    @Override
    public File loadFile(File file) throws IOException {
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
    }

    @Override
    protected boolean hasContent() {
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
