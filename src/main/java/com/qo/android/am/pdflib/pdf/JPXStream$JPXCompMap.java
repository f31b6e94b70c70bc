/*
 * Holds a channel count and three int arrays (comp, pComp, type), left null until assigned.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$JPXCompMap
{
    int[] comp;
    int nChannels;
    int[] pComp;
    int[] type;
    
    JPXStream$JPXCompMap() {
        super();
    }
}
