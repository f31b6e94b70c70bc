/*
 * A text style built either from the OTHER_STYLE defaults or from an XML pull parser.
 */
package org.apache.poi.xslf;

import org.apache.poi.xslf.usermodel.TextStyle;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TextStyleDefaults;

public class OtherStyle extends TextStyle {

	public OtherStyle() {
		super(TextStyleDefaults.OTHER_STYLE);
	}

	public OtherStyle(XmlPullParser parser) {
		super(parser);
	}
}
