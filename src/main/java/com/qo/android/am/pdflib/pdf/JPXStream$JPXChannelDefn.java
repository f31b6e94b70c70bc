/*
 * Holds a channel count and three int arrays (idx, type, assoc), left null until assigned.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$JPXChannelDefn
{
    int[] assoc;
    int[] idx;
    int nChannels;
    int[] type;
    
    JPXStream$JPXChannelDefn() {
        super();
    }
}
