/*
 * Holds one private dictionary as parsed by readPrivateDict, which first fills in defaults; each
 * array comes with a count of how many entries are valid. readFD copies a font dict's matrix in
 * and sets hasFontMatrix.
 */
package com.qo.android.am.pdflib.fofi;

class Type1CPrivateDict {
    double[] fontMatrix;
    boolean hasFontMatrix;
    int[] blueValues;
    int nBlueValues;
    int[] otherBlues;
    int nOtherBlues;
    int[] familyBlues;
    int nFamilyBlues;
    int[] familyOtherBlues;
    int nFamilyOtherBlues;
    double blueScale;
    int blueShift;
    int blueFuzz;
    double stdHW;
    boolean hasStdHW;
    double stdVW;
    boolean hasStdVW;
    double[] stemSnapH;
    int nStemSnapH;
    double[] stemSnapV;
    int nStemSnapV;
    boolean forceBold;
    boolean hasForceBold;
    double forceBoldThreshold;
    int languageGroup;
    double expansionFactor;
    int initialRandomSeed;
    int subrsOffset;
    double defaultWidthX;
    boolean defaultWidthXFP;
    double nominalWidthX;
    boolean nominalWidthXFP;


    /**
     * Array sizes match the caps FoFiType1C passes when filling them: 14 blue values, 10 other
     * blues, 12 stem snaps.
     */
    Type1CPrivateDict() {
        fontMatrix = new double[6];
        blueValues = new int[14];
        otherBlues = new int[10];
        familyBlues = new int[14];
        familyOtherBlues = new int[10];
        stemSnapH = new double[12];
        stemSnapV = new double[12];
    }
}
