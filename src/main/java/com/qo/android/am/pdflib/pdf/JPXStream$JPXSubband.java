/*
 * Holds a subband's bounds, code-block grid counts, code blocks and two tag-tree node arrays, none
 * of which the constructor sets.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$JPXSubband
{
    JPXStream$JPXCodeBlock[] cbs;
    JPXStream$JPXTagTreeNode[] inclusion;
    int maxTTLevel;
    int nXCBs;
    int nYCBs;
    JPXStream$JPXTagTreeNode[] zeroBitPlane;
    int x0;
    int x1;
    int y0;
    int y1;
    
    JPXStream$JPXSubband() {
        super();
    }
}
