/*
 * Opens a document from a file name, an open RandomAccessFile or a BaseStream. Every constructor
 * runs setup, which checks the header, builds the cross-reference table, applies the passwords,
 * and then loads the catalog and outline, in that order because each step needs the one before it.
 * The remaining methods pass requests on to the catalog, its pages or xref, while close and
 * reopenAs manage the underlying file.
 */
package com.qo.android.am.pdflib.pdf;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.qo.android.am.pdflib.render.PDFObserver;

/**
 * An open PDF document: the file (or memory) it reads, its cross-reference data, catalog and
 * pages. Opening throws DamagedException when the file holds no readable PDF structure,
 * EncryptedException when neither password opens it, BadCatalogException when it has no page tree.
 */
public class PDFDoc {

    private String fileName;
    private RandomAccessFile file;
    private BaseStream str;
    private XRef xref;
    private Catalog catalog;
    private Outline outline;
    // the renderer that opens the document (null for CpdfInfo)
    private PDFObserver observer;

    /**
     * Only this constructor and reopenAs set fileName, which close requires before it will close
     * the file.
     */
    PDFDoc(String fileNameA, String ownerPassword, String userPassword, PDFObserver observerA)
            throws BadCatalogException, DamagedException, EncryptedException, OpenFileException {
        fileName = fileNameA;
        observer = observerA;
        try {
            file = new RandomAccessFile(fileName, "r");
        } catch (IOException e) {
            throw new OpenFileException("Couldn't open file '" + fileName + "'");
        }
        setup(new FileStream(file, 0, false, 0, null), ownerPassword, userPassword);
    }

    PDFDoc(RandomAccessFile fileA, String ownerPassword, String userPassword, PDFObserver observerA)
            throws BadCatalogException, DamagedException, EncryptedException {
        file = fileA;
        observer = observerA;
        setup(new FileStream(file, 0, false, 0, null), ownerPassword, userPassword);
    }

    PDFDoc(BaseStream strA, String ownerPassword, String userPassword, PDFObserver observerA)
            throws BadCatalogException, DamagedException, EncryptedException {
        observer = observerA;
        setup(strA, ownerPassword, userPassword);
    }

    private void setup(BaseStream strA, String ownerPassword, String userPassword)
            throws BadCatalogException, DamagedException, EncryptedException {
        str = strA;
        // The header is checked first, so non-PDF input fails before any cross-reference work.
        if (!checkHeader()) {
            throw new DamagedException("May not be a PDF file (no %PDF header)");
        }
        xref = new XRef(str);
        // Passwords are checked before the catalog and outline are read, so a wrong password stops
        // the open at this point.
        xref.checkEncrypted(ownerPassword, userPassword);
        catalog = new Catalog(xref);
        outline = new Outline(catalog.getOutline(), xref);
    }

    /** True when "%PDF" stands in the first kilobyte. */
    private boolean checkHeader() {
        str.reset();
        StringBuffer sb = new StringBuffer();
        int c;
        // Reads up to 1024 chars or to the end; "%PDF" may follow other bytes, so e.g. a 200-byte
        // preamble still passes.
        for (int i = 0; i < 1024 && (c = str.getChar()) != -1; ++i) {
            sb.append((char) c);
        }
        return sb.indexOf("%PDF") >= 0;
    }

    public void close() {
        // A file passed in by the caller leaves fileName null; it is not closed here, only
        // released.
        if (file != null && fileName != null) {
            try {
                file.close();
            } catch (IOException e) {
                PDFError.error(-1, "Couldn't close '" + fileName + "'");
            }
        }
        file = null;
    }

    /**
     * Reads the document again from the file name (after it was written there, e.g. saved under a
     * new name).
     */
    void reopenAs(String name) {
        // Errors are reported rather than thrown, and no passwords are tried.
        close();
        fileName = name;
        try {
            file = new RandomAccessFile(fileName, "r");
            setup(new FileStream(file, 0, false, 0, null), null, null);
        } catch (Exception e) {
            PDFError.error(-1, "Couldn't reopen '" + name + "': " + e.getMessage());
        }
    }

    String getFileName() {
        return fileName;
    }

    long getFileSize() {
        try {
            // Falls back to the named file's length, then to the stream's length; a read error
            // gives 0.
            if (file != null) {
                return file.length();
            }
        } catch (IOException e) {
            return 0;
        }
        return fileName != null ? new File(fileName).length() : str.getLength();
    }

    XRef getXRef() {
        return xref;
    }

    Catalog getCatalog() {
        return catalog;
    }

    int getNumPages() {
        return catalog.getNumPages();
    }

    /**
     * Interprets the page's contents into out at hDPI x vDPI, turned by rotate degrees more than
     * the page's own rotation, inside its media box or its crop box.
     */
    void displayPage(OutputDev out, int page, int hDPI, int vDPI, int rotate, boolean useMediaBox, boolean crop,
            boolean printing) {
        Page p = catalog.getPage(page);
        // The chosen box sets the page area; the rotation adds the caller's rotate to the page's
        // own.
        PDFRectangle box = useMediaBox ? p.getMediaBox() : p.getCropBox();
        Gfx gfx = new Gfx(xref, out, page, p.getResourceDict(), hDPI, vDPI, box, p.getRotate() + rotate);
        Object contents = p.getContents();
        // A reference is resolved first; the result, a stream or an array of streams, goes to
        // gfx.display.
        if (contents instanceof PDFRef) {
            contents = xref.fetch((PDFRef) contents);
        }
        gfx.display(contents);
        gfx.endPage();
    }

    Object getDocInfo() {
        return xref.getDocInfo();
    }

    Outline getOutline() {
        return outline;
    }

    String readMetadata() {
        return catalog.readMetadata();
    }

    boolean isEncrypted() {
        return xref.isEncrypted();
    }

    boolean okToPrint(boolean ignoreOwnerPW) {
        return xref.okToPrint(ignoreOwnerPW);
    }

    boolean okToCopy(boolean ignoreOwnerPW) {
        return xref.okToCopy(ignoreOwnerPW);
    }

    boolean okToChange(boolean ignoreOwnerPW) {
        return xref.okToChange(ignoreOwnerPW);
    }

    boolean okToAddNotes(boolean ignoreOwnerPW) {
        return xref.okToAddNotes(ignoreOwnerPW);
    }

    /** Crop box width in hundredths of a point. */
    int getPageCropWidth(int page) {
        PDFRectangle r = catalog.getPage(page).getCropBox();
        // PDFRectangle holds integer coordinates, so the width is a plain difference.
        return r.x2 - r.x1;
    }

    int getPageCropHeight(int page) {
        PDFRectangle r = catalog.getPage(page).getCropBox();
        return r.y2 - r.y1;
    }

    int getPageRotate(int page) {
        return catalog.getPage(page).getRotate();
    }

    Links getLinks(int page) {
        return catalog.getPage(page).getLinks(catalog.getBaseURI());
    }

    LinkDest findDest(String name) {
        return catalog.findDest(name);
    }

    int findPage(PDFRef ref) {
        // Matches on both the object number and the generation.
        return catalog.findPage(ref.getNum(), ref.getGen());
    }
}
