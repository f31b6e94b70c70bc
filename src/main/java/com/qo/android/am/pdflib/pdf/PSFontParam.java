/*
 * Plain holder for one font-substitution setting: the constructor copies its four arguments,
 * unchecked, into package-visible fields that other code reads directly.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * A psFont / psNamedFont16 / psFont16 setting: the PDF font it applies to, its writing mode (0
 * horizontal, 1 vertical), the PostScript font that stands for it and that font's encoding.
 */
class PSFontParam {

    String pdfFontName;
    int wMode;
    String psFontName;
    String encoding;

    PSFontParam(String pdfFontNameA, int wModeA, String psFontNameA, String encodingA) {
        pdfFontName = pdfFontNameA;
        wMode = wModeA;
        psFontName = psFontNameA;
        encoding = encodingA;
    }
}
