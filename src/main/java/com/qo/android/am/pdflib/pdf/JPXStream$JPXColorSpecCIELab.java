/*
 * Holds seven int fields for a CIELab colour specification, all starting at zero.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$JPXColorSpecCIELab
{
    int il;
    int oa;
    int ob;
    int ol;
    int ra;
    int rb;
    int rl;
    
    JPXStream$JPXColorSpecCIELab() {
        super();
    }
}
