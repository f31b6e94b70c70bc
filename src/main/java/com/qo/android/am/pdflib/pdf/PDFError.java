/*
 * Prints errors to standard error unless the global parameters request quiet mode; a negative pos
 * leaves out the position. nonStandardSecurityHandler is a public flag that this class does not
 * read.
 */
package com.qo.android.am.pdflib.pdf;

public class PDFError {

    public static boolean nonStandardSecurityHandler = false;

    static void error(int pos, String msg) {
        if (GlobalParams.obj == null || !GlobalParams.obj.getErrQuiet()) {
            if (pos >= 0) {
                System.err.print("Error (" + pos + "): ");
            } else {
                System.err.print("Error: ");
            }
            System.err.println(msg);
        }
    }
}
