/*
 * A minimal OfficeActivity for tests. Its constructor builds a main-looper handler, onCreate hands
 * that handler to initActivity, and the base then loads the document in the background through
 * parseDocument and posts messages back. parseDocument keeps the UTF-8 content in text only when
 * it starts with TEXT, and loadFile writes that text back out for the copies that save and print
 * use. Toolbar taps and item selections go into handleOptionsItem, and the ids it passes on are
 * recorded in menuActions.
 */
package com.qo.android.quickcommon;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import com.qo.android.quickcommon.actionbar.QOToolboxClickListener;

import unnamed.ItemSelectionListener;
import unnamed.StorageUtils;

/**
 * Test helper: the smallest editor on OfficeActivity, started as the editors are (initActivity
 * from onCreate with its handler). It reads a text document that must begin with "TEXT", and its
 * handler takes the load messages as the editors' handlers do. A command chosen on its toolbars goes
 * to the options menu handling.
 */
public class PlainTextEditor extends OfficeActivity implements ItemSelectionListener, QOToolboxClickListener {

    /**
     * volatile because the loading thread writes it while test threads poll it; it stays null
     * until a document has parsed.
     */
    volatile String text;
    /**
     * Ids that reached onMenuAction, in order; tests compare against this list.
     */
    public final ArrayList<Integer> menuActions = new ArrayList<Integer>();

    public PlainTextEditor() {
        // Built in the constructor, so it already exists when onCreate passes it to initActivity.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The base handler goes first; only messages it does not take reach the switch
                // below.
                if (PlainTextEditor.this.handleMessage(msg)) {
                    return;
                }
                switch (msg.what) {
                    case 15:
                        showErrorDialog();
                        break;
                    case 16:
                        showOutOfMemoryDialog();
                        break;
                    case 35:
                        showMessage(msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(handler, "printactivity");
    }

    @Override
    public void onItemSelected(int item) {
        handleOptionsItem(item);
    }

    @Override
    public void onToolboxItemClicked(int id) {
        handleOptionsItem(id);
    }

    @Override
    public void parseDocument(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = stream.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        String content = out.toString("UTF-8");
        // Anything that does not start with TEXT is refused with IOException and leaves text null;
        // OfficeActivityTest relies on this for its error dialog.
        if (!content.startsWith("TEXT")) {
            throw new IOException("not a text document");
        }
        text = content;
    }

    @Override
    public File loadFile(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Override
    public void initViews() {
        StorageUtils.init(this, "pt", true);
    }

    @Override
    protected Bitmap renderPreview(Rect rect) {
        return null;
    }

    @Override
    public View getContentView() {
        return getWindow().getDecorView();
    }

    @Override
    public ArrayList getFileList() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("txt");
        return list;
    }

    @Override
    public String getFormatName() {
        return ".txt";
    }

    @Override
    protected void onMenuAction(int id) {
        menuActions.add(id);
    }

    @Override
    protected boolean hasContent() {
        return text != null;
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
    public void setDocumentTitle(String type) {
    }

    @Override
    protected void onLocaleChanged() {
    }

    @Override
    public void onSaveComplete() {
    }

    @Override
    public String getTitleText() {
        return documentName;
    }

    @Override
    public void updateMenuItems(Menu menu) {
    }

    @Override
    public boolean canEditDocument() {
        return true;
    }
}
