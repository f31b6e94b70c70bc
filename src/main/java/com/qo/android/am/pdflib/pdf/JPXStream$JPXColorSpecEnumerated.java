/*
 * Holds an enumerated colour space type plus a CIELab record that is always created along with it.
 */
package com.qo.android.am.pdflib.pdf;

class JPXStream$JPXColorSpecEnumerated
{
    JPXStream$JPXColorSpecCIELab cieLab;
    int type;
    
    JPXStream$JPXColorSpecEnumerated() {
        super();
        this.cieLab = new JPXStream$JPXColorSpecCIELab();
    }
}
