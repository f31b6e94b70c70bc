/*
 * Builds a word as a doubly linked chain of characters from firstChar to lastChar. AddChar links
 * each new character after the current last one and widens the word's box to hold it. The word is
 * itself linked into its line through prevWord and nextWord, which TextLineObj.AddWord sets.
 */
package com.qo.android.am.pdflib.blocker;

/**
 * A word: a chain of characters from firstChar to lastChar, its box, baseline and font size, linked
 * to the words before and after it on its line.
 */
public class WordObj
{
    public int xBegin;
    public int yBegin;
    public int xEnd;
    public int yEnd;
    public int baseline;
    public int fontSize;
    public CharObj firstChar;
    public CharObj lastChar;
    public WordObj prevWord;
    public WordObj nextWord;

    /**
     * The box given here is the starting box; AddChar only widens it. The baseline and font size
     * never change after construction.
     */
    public WordObj(int xBegin, int yBegin, int xEnd, int yEnd, int baseline, int fontSize)
    {
        this.xBegin = xBegin;
        this.yBegin = yBegin;
        this.xEnd = xEnd;
        this.yEnd = yEnd;
        this.baseline = baseline;
        this.fontSize = fontSize;
    }

    /** Appends a character after the last one (linking the two) and grows the word's box to hold it. */
    public void AddChar(CharObj charObj)
    {
        if (firstChar == null)
            firstChar = charObj;
        else {
            // lastChar is non-null here because firstChar was set by an earlier call. Both
            // directions of the link are set so the chain can be walked forward or back.
            lastChar.nextChar = charObj;
            charObj.prevChar = lastChar;
        }
        lastChar = charObj;
        // For example, a word spanning x 10..20 that gets a character at x 20..27 ends up spanning
        // 10..27.
        xBegin = Math.min(xBegin, charObj.xBegin);
        yBegin = Math.min(yBegin, charObj.yBegin);
        xEnd = Math.max(xEnd, charObj.xEnd);
        yEnd = Math.max(yEnd, charObj.yEnd);
    }
}
