/*
 * Plain data for one page character. The constructor sets only the box, the baseline, the two
 * character values and the source text object, so index, flags, prevChar, nextChar and the reflow
 * box stay zero or null until other code fills them.
 */
package com.qo.android.am.pdflib.blocker;

import com.qo.android.am.pdflib.render.TextObj;

/**
 * One character found on a page: its box, baseline, Unicode value and glyph code, the text object
 * it came from, its place in the page's character order (index, prevChar, nextChar) and, once the
 * page is reflowed, its box in the reflowed layout. Bit 0x40 of flags marks an invisible character.
 */
public class CharObj
{
    public int xBegin;
    public int yBegin;
    public int xEnd;
    public int yEnd;
    public int baseline;
    public char unicodeValue;
    public char glyphValue;
    public TextObj textObj;
    /**
     * Position in the page's character order, the same numbering that ObjRange start and end count
     * in.
     */
    public int index;
    public int flags;
    public CharObj prevChar;
    public CharObj nextChar;
    public int reflowXBegin;
    public int reflowYBegin;
    public int reflowXEnd;
    public int reflowYEnd;

    public CharObj(int xBegin, int yBegin, int xEnd, int yEnd, int baseline, char unicodeValue, char glyphValue, TextObj textObj)
    {
        this.xBegin = xBegin;
        this.yBegin = yBegin;
        this.xEnd = xEnd;
        this.yEnd = yEnd;
        this.baseline = baseline;
        this.unicodeValue = unicodeValue;
        this.glyphValue = glyphValue;
        this.textObj = textObj;
    }
}
