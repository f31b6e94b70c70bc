/*
 * The BEVEL_B variant of the bevel element; width, height and preset handling come from
 * BevelAbstract.
 */
package org.apache.poi.xslf.model;

import org.xmlpull.v1.XmlPullParser;

import unnamed.ElementTag;

public class BevelB extends BevelAbstract {

    public BevelB() {
        super(ElementTag.BEVEL_B);
    }

    public BevelB(XmlPullParser pullParser) {
        super(pullParser);
    }
}
