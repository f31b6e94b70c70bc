/*
 * Holds a colour specification's method and precision; the constructor always creates the
 * enumerated part, which in turn creates its CIELab part.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$JPXColorSpec
{
    JPXStream$JPXColorSpecEnumerated enumerated;
    int meth;
    int prec;
    
    JPXStream$JPXColorSpec() {
        super();
        this.enumerated = new JPXStream$JPXColorSpecEnumerated();
    }
}
