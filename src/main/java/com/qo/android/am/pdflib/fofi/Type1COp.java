/*
 * When isNum is false, op holds the operator, escaped ones as 3072 plus their second byte.
 */
package com.qo.android.am.pdflib.fofi;

/**
 * Compact font operand or operator
 */
class Type1COp {
    boolean isFP;
    boolean isNum;
    float num;
    int op;
}
