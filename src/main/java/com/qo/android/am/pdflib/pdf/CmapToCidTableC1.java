package com.qo.android.am.pdflib.pdf;

class CmapToCidTableC1
{
    private static final String ETenms_B5_H = "";
    private static final String ETenms_B5_V = "";
    
    private static final String ETen_B5_H = "";
    private static final String ETen_B5_V = "";
}
