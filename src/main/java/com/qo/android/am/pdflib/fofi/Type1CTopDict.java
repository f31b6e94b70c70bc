/*
 * readTopDict fills one instance with defaults and then overwrites fields as operators appear.
 * Offsets are absolute positions in the font data, and the SID fields are resolved through
 * getString.
 */
package com.qo.android.am.pdflib.fofi;

/**
 * Represents one CFF file top-level dictionary
 */
class Type1CTopDict {
    int versionSID;			    // version
    int noticeSID;			    // Notice
    int copyrightSID;		    // Copyright
    int fullNameSID;		    // FullName
    int familyNameSID;		    // FamilyName
    int weightSID;			    // Weight
    int isFixedPitch;		    // isFixedPitch
    double italicAngle;		// ItalicAngle
    double underlinePosition;	// UnderlinePosition
    double underlineThickness;	// UnderlineThickness
    int paintType;			    // PaintType
    int charstringType;		    // CharstringType
    double[] fontMatrix;		// FontMatrix
    boolean hasFontMatrix;
    int uniqueID;			    // UniqueID
    double[] fontBBox;		  // FontBBox
    double strokeWidth;		  // StrokeWidth
    int charsetOffset;		    // charset
    int encodingOffset;		  // Encoding
    int charStringsOffset;	  // CharStrings
    int privateSize;			// Private
    int privateOffset;
    int registrySID;		    // ROS
    int orderingSID;
    int supplement;
    int fdArrayOffset;		  // FDArray
    int fdSelectOffset;		  // FDSelect
    /**
     * Stays -1 until the first operator is read; the value 0x0c1e (ROS) marks a CID-keyed font,
     * which decides whether FDArray, FDSelect and the CID map are used.
     */
    int firstOp;			      // first operator in the dict

    Type1CTopDict() {
        fontMatrix = new double[6];
        fontBBox = new double[4];
    }
}
