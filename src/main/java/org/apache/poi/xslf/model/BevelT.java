/*
 * The BEVEL_T variant of the bevel element; width, height and preset handling come from
 * BevelAbstract.
 */
package org.apache.poi.xslf.model;

import org.xmlpull.v1.XmlPullParser;

import unnamed.ElementTag;

public class BevelT extends BevelAbstract {

    public BevelT() {
        super(ElementTag.BEVEL_T);
    }

    public BevelT(XmlPullParser pullParser) {
        super(pullParser);
    }
}
