/*
 * Holds a Unicode value u and its explicit output bytes, for codes too long to fit a range entry's
 * int.
 */
package com.qo.android.am.pdflib.pdf;

class TableUnicodeMap$UnicodeMapExt
{

    TableUnicodeMap$UnicodeMapExt(int uA, byte codeA[])
    {
        u = uA;
        code = codeA;
    }

    int u;
    byte code[];
}
