/*
 * Wraps a PDFDoc for callers: the constructor sets up the global parameters and built-in font
 * tables, one of the load methods opens a document from a file or a byte range, and the page and
 * permission getters then read from it. The public getters throw NullPointerException while no
 * document is loaded. Page queries take 1-based numbers and throw BadPageNumException outside
 * 1..getNumPages(). close releases the document, and a later load can replace it.
 */
package com.qo.android.am.pdflib.pdf;

/*
 * Common base class for the PDF wrappers, extended by CpdfInfo.
 */
public class CpdfCommon {

	protected PDFDoc doc;

	public CpdfCommon(String setupFileName) {

		// Runs on every construction, so the global parameters and font tables are set up before
		// any document can be loaded.
		GlobalParams.init(setupFileName);
		BuiltinFontTables.init();
	}

	public void close() {

		if (doc != null) {
			doc.close();
			doc = null;
		}
	}

	public int getNumPages() {

		if (doc == null) {
			throw new NullPointerException();
		}
		return doc.getNumPages();
	}

	/**
	 * Maps a box name, compared case-insensitively, to that page's rectangle; any other name
	 * yields null, which the public callers turn into 0. It checks neither doc nor the page
	 * number, so callers validate both first.
	 */
	PDFRectangle getPageBox(int page, String box) {

		if (box.equalsIgnoreCase("media")) {
			return doc.getCatalog().getPage(page).getMediaBox();
		} else if (box.equalsIgnoreCase("crop")) {
			return doc.getCatalog().getPage(page).getCropBox();
		} else if (box.equalsIgnoreCase("bleed")) {
			return doc.getCatalog().getPage(page).getBleedBox();
		} else if (box.equalsIgnoreCase("trim")) {
			return doc.getCatalog().getPage(page).getTrimBox();
		} else if (box.equalsIgnoreCase("art")) {
			return doc.getCatalog().getPage(page).getArtBox();
		} else {
			return null;
		}
	}

    public int getPageBoxXMax(int page, String box) throws BadPageNumException {

		if (doc == null) {
			throw new NullPointerException();
		}
		// Pages count from 1, so for a 10-page document both 0 and 11 are rejected.
		if (page <= 0 || page > doc.getNumPages()) {
			throw new BadPageNumException();
		}

		PDFRectangle r = getPageBox(page, box);
		// An unknown box name such as "foo" gives 0 here rather than an exception.
		return r == null ? 0 : r.x2;
    }

    public int getPageBoxXMin(int page, String box) throws BadPageNumException {

		if (doc == null) {
			throw new NullPointerException();
		}
		if (page <= 0 || page > doc.getNumPages()) {
			throw new BadPageNumException();
		}
		PDFRectangle r = getPageBox(page, box);
		return r == null ? 0 : r.x1;
    }

    public int getPageBoxYMax(int page, String box) throws BadPageNumException {

		if (doc == null) {
			throw new NullPointerException();
		}
		if (page <= 0 || page > doc.getNumPages()) {
			throw new BadPageNumException();
		}
		PDFRectangle r = getPageBox(page, box);
		return r == null ? 0 : r.y2;
    }

    public int getPageBoxYMin(int page, String box) throws BadPageNumException {

		if (doc == null) {
			throw new NullPointerException();
		}
		if (page <= 0 || page > doc.getNumPages()) {
			throw new BadPageNumException();
		}
		PDFRectangle r = getPageBox(page, box);
		return r == null ? 0 : r.y1;
    }

    public int getPageHeight(int page) throws BadPageNumException {

		if (doc == null) {
			throw new NullPointerException();
		}
		if (page <= 0 || page > doc.getNumPages()) {
			throw new BadPageNumException();
		}
		// Height and width are taken from the crop size rather than the media box.
		return doc.getPageCropHeight(page);
    }

    public int getPageRotation(int page) throws BadPageNumException {

		if (doc == null) {
			throw new NullPointerException();
		}
		if (page <= 0 || page > doc.getNumPages()) {
			throw new BadPageNumException();
		}
		return doc.getPageRotate(page);
    }

    public int getPageWidth(int page) throws BadPageNumException {

		if (doc == null) {
			throw new NullPointerException();
		}
		if (page <= 0 || page > doc.getNumPages()) {
			throw new BadPageNumException();
		}
		return doc.getPageCropWidth(page);
    }

	public void loadFile(String filename) throws BadCatalogException,
			DamagedException, EncryptedException, OpenFileException {

		loadFileWithPassword(filename, null);
	}

	public void loadFileWithPassword(String filename, String userPassword)
			throws BadCatalogException, DamagedException, EncryptedException,
			OpenFileException {

		// Clearing doc first means a failing PDFDoc constructor leaves no document loaded rather
		// than the previous one; the old document is not closed here, so call close first if it
		// must be released.
		doc = null;

        // The one user password is passed as both of the first two password arguments.
        doc = new PDFDoc(filename, userPassword, userPassword, null);
    }

    public void loadMem(byte[] buffer, int bufoff, int aLength)
		    throws BadCatalogException, DamagedException, EncryptedException {

		loadMemWithPassword(buffer, bufoff, aLength, null);
    }

    public void loadMemWithPassword(byte[] buffer, int bufoff, int aLength,
			String userPassword) throws BadCatalogException, DamagedException,
			EncryptedException {

		doc = null;

		// The byte range is wrapped in a stream so PDFDoc reads it the same way as the file path.
		MemStream m = new MemStream(buffer, bufoff, aLength, null);
		doc = new PDFDoc(m, userPassword, userPassword, null);
    }

    public boolean okToExtractText() {

    	if (doc == null) {
    		throw new NullPointerException();
    	}
    	// Text extraction is reported from the document's copy permission.
    	return doc.okToCopy(false);
    }

    public boolean okToPrint() {

		if (doc == null) {
			throw new NullPointerException();
		}
		return doc.okToPrint(false);
    }

    void pdfSetConfig(String line) {

    	// Parses one configuration line into the static GlobalParams object, so the change reaches
    	// all code that reads it, not just this document.
    	GlobalParams.obj.parseLine(line, "(none)", 1);
    }

	public void setTextEncoding(String encodingName) {

		// Also changes the shared GlobalParams setting rather than a per-document one.
		GlobalParams.obj.setTextEncoding(encodingName);
	}
}
