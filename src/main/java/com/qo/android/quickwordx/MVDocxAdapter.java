/*
 * Feeds a Word document to the UI view one element at a time. loadDocument stores the document and
 * gives the UI a window size built from the document's settings. It then prepares the document,
 * attaches a store-block helper and renders. addSpan and addTable both link the incoming element
 * to the one added before it and then record it as previousElement, so elements must arrive in
 * document order. save hands the write to a SaveDocumentTask thread wrapped in a progress dialog,
 * and notifyProgress later posts that dialog to the UI handler.
 */
package com.qo.android.quickwordx;

import com.qo.logger.Logger;
import android.content.Context;
import android.os.Message;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickword.Quickword;

import unnamed.DocumentInfo;
import unnamed.DocumentManager;
import unnamed.Table;
import unnamed.WindowSize;
import unnamed.DocumentModel;
import unnamed.Layout;
import unnamed.SpanHelper;
import unnamed.SaveDocumentTask;
import unnamed.DocumentException;
import unnamed.DocumentElement;
import unnamed.StoreBlockHelper;
import unnamed.WordDocument;
import unnamed.ThreadProgressDialog;
import unnamed.DocumentAdapter;
import unnamed.Span;

/**
 * DocxAdapter is used to convert the core Document model to the UiViewInterface model.
 */
public class MVDocxAdapter extends DocumentAdapter
{
    /**
     * The last table or span added. It stays null until the first one arrives and becomes the
     * predecessor of the next element.
     */
    private DocumentElement previousElement;
    
    public static boolean enabled = true;

    /**
     * Overwritten by every span, but a table only sets it while it is still null.
     */
    private Layout layout;
    private boolean documentLoaded;
    private long lastSaveTime;
    private ThreadProgressDialog progressDialog;
    
    public MVDocxAdapter()
    {
        super();
        setDocumentLoaded(false);
        lastSaveTime = 0;
    }
    
    @Override
    public void save(final Context applicationContext, String fileName, final int format)
    {
        // let front know we're saving the document
        uiViewInterface.notifySaving();

        // For example, "report.docx" gives "report.docx~". The task receives both the temporary
        // name and the final name.
        final String tempFileName = fileName + "~";

        Thread thread = new Thread(new SaveDocumentTask(this, format, tempFileName, applicationContext, fileName));
        // Kept in a field so that notifyProgress can attach this dialog to its UI message.
        progressDialog = new ThreadProgressDialog(applicationContext, applicationContext.getString(ResourceHelper.getStringId("saving")), thread, true);

        progressDialog.setTitle(applicationContext.getString(ResourceHelper.getStringId("progress_dlg_save_file_title")));
        progressDialog.show();
    }

    @Override
    public void addTable(Table table, int document_type )
    {
        table.setPreviousElement(previousElement);
        try {
            // A table adopts its own layout only when no layout is recorded yet. Otherwise it
            // reuses the layout from the latest span or setLayout.
            if (layout==null){
                layout = table.getLayout();
            }
            uiViewInterface.addElement(null, table, this, layout, document_type, (DocumentModel) documentObject);
        } catch (Throwable e)
        {
            // The failure is logged and swallowed, and previousElement still advances to this
            // table below.
            Logger.getLogger().error("Error adding table span:", e);
        }
        previousElement = table;
    }
    
    public void setLayout(Layout aLayout)
    {
        layout = aLayout;
    }

    @Override
    public void setStoreBlockHelper(StoreBlockHelper blockHelper)
    {
        uiViewInterface.setStoreBlockHelper(blockHelper);
    }

    public void loadDocument(WordDocument document) throws DocumentException
    {
        super.setDocument(document);
        if (document != null)
        {
            // The window size reaches the UI before prepare and rendering run.
            WindowSize winSize = new WindowSize(document.getDocumentManager().getSettings(), uiViewInterface);
            uiViewInterface.setWindowSize(winSize);

            document.prepare();
            document.setStoreBlockHelper(createStoreBlockHelper(document.getDocumentManager()));

            renderDocument();
        }
        // Set even when document is null, so the flag means a load attempt finished, not that
        // content exists.
        setDocumentLoaded(true);
    }

    @Override
    public void setDocument(Object document) throws DocumentException
    {
        loadDocument((WordDocument) document);
    }
    
    protected StoreBlockHelper createStoreBlockHelper(DocumentManager documentManager)
    {
        return new StoreBlockHelper(documentManager.getStorage(), documentManager.getSettings());
    }
    
    @Override
    public void addSpan(Span span, int document_type)
    {
        span.setPreviousElement(previousElement);
        // The layout is updated, and previousElement advances, even for spans that are skipped and
        // never reach the UI.
        layout = SpanHelper.getLayout(span);
        if(!SpanHelper.isSkipped(span)){
            uiViewInterface.addElement(span, null, null, layout, document_type, (DocumentModel) documentObject);
        }
        previousElement = span;
    }

    public void setDocumentLoaded(boolean aDocumentLoaded)
    {
        this.documentLoaded = aDocumentLoaded;
    }

    @Override
    public DocumentInfo getDocumentInfo()
    {
        // Throws ClassCastException if the stored document is not a WordDocument.
        return ((WordDocument)documentObject).getDocumentInfo();
    }
    
    public void renderDocument() throws DocumentException
    {
        render(3, -1, -1);
    }
    
    /**
     * Notify progress bar about progress
     */
    public void notifyProgress()
    {
        // Code 37 carries the save dialog as its object. The cast below requires uiViewInterface
        // to be a Quickword.
        Message message = new Message();
        message.what = 37;
        message.obj = progressDialog;
        ((Quickword)uiViewInterface).getHandler().sendMessage(message);
    }
    
    @Override
    public void destroy()
    {
        // Unlike the base adapter, this keeps its document references and only drops the UI view.
        cleanup();
        uiViewInterface = null;
        removeUIHandler();
    }
}
