/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$1
{
}
