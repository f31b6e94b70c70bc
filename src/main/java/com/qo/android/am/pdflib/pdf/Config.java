package com.qo.android.am.pdflib.pdf;

/**
 * The default paper size is US Letter in points: 8.5 x 72 = 612 wide, 11 x 72 = 792 high.
 */
class Config {

    // Default paper size in points.
    static final int defPaperWidth = 612;  // 8.5 x 11 inches
    static final int defPaperHeight = 792;

    // The supported PDF version number.
    static final double supportedPDFVersionNum = 1.7;
    static final String supportedPDFVersionStr = "1.7";
}
