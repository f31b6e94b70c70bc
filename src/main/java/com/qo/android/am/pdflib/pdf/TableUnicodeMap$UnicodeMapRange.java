/*
 * Maps Unicode values start through end to consecutive codes beginning at code, each written as
 * nBytes big-endian bytes.
 */
package com.qo.android.am.pdflib.pdf;

class  TableUnicodeMap$UnicodeMapRange
{

    TableUnicodeMap$UnicodeMapRange(int s, int e, int c, int n)
    {
        start = s;
        end = e;
        code = c;
        nBytes = n;
    }

    int start;
    int end;
    int code;
    int nBytes;
}
