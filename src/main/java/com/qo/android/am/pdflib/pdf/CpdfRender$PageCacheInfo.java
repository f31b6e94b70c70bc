/*
 * Record of one page's cached render state, filled and read only through the page cache's getters
 * and setters.
 */
package com.qo.android.am.pdflib.pdf;

import com.qo.android.am.pdflib.blocker.Blocker;
import com.qo.android.am.pdflib.render.EncodedImage;

import java.util.Vector;

class CpdfRender$PageCacheInfo {
    public Blocker blocker;
    boolean bBlockerTextOnly;
    boolean bDrawWithBitmap; //whether whole page can be drawn with bitmap
    
	EncodedImage previewImage;
    
    Vector imageObjs = new Vector();
    
    public Vector objs;
    public int objsSize;
    public int width;
    public int height;
    boolean bTextOnly;

    boolean bPageBlank;
    boolean bPageError;
    /**
     * Six-entry default transformation matrix, overwritten in place by setDefCTM.
     */
    float[] defCTM = new float[6];
    
    int screenWidth;
    int screenHeight;
}
