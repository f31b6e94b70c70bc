/*
 * Produced by getIndexVal: pos is an absolute buffer offset and len a byte count.
 */
package com.qo.android.am.pdflib.fofi;

/**
 * Value (start and length in bytes) of the referenced Index element
 */
class Type1CIndexVal {
    int pos;
    int len;
}
