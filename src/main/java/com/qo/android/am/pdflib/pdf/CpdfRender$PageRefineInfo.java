/*
 * Parameters of a page refine request; loadImage reads its bReadMode flag.
 */
package com.qo.android.am.pdflib.pdf;

class CpdfRender$PageRefineInfo {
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

	CpdfRender$PageRefineInfo(CpdfRender renderer) {
		this.renderer = renderer;
	}
}
