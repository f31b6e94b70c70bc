/*
 * Declares a package-private class that holds one private string constant.
 */
package com.qo.android.am.pdflib.pdf;

class CmapToCidTableG1 {

    private final static String GBK_EUC_H = "";
}
