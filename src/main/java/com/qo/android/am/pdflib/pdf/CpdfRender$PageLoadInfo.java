/*
 * Parameters of a page load request (page, command, device and user DPI, screen size, block and
 * read modes).
 */
package com.qo.android.am.pdflib.pdf;

class CpdfRender$PageLoadInfo {
    boolean bBlockPage;
    boolean bTextOnly;
    boolean bReadMode;
    
    int pageNum;
    int command;
    
    int hDevDPI;
    int vDevDPI;
    
    int hUserDPI;
    int vUserDPI;
    int screenWidth;
    int screenHeight;
    boolean bNewCommand = false;
    final CpdfRender renderer;

	CpdfRender$PageLoadInfo(CpdfRender renderer) {
		this.renderer = renderer;
	}
}
