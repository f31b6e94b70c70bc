/*
 * A plain record of one character measured for reflow. It has no behaviour; whatever builds the
 * reflowed layout fills its public fields.
 */
package com.qo.android.am.pdflib.blocker;

import com.qo.android.am.pdflib.render.FontObj;

/** A character measured for reflow: its font, size at the reflow scale and width. */
public class ReflowCharInfo
{
    public CharObj character;
    public FontObj fontObj;
    public int fontSize;
    public int width;
}
