/*
 * Builds a line of text from words chained as a doubly linked list between firstWord and lastWord.
 * The line is also linked to neighbouring lines through the prev/next and above/below fields,
 * which callers set. AddWord links each new word after the current last one. It widens the line's
 * box and raises its font size to cover the word, so these fields only ever grow after
 * construction. Underlines are kept in a list that is created lazily.
 */
package com.qo.android.am.pdflib.blocker;

import java.util.Vector;

/**
 * A line of text: its words (firstWord..lastWord), box, baseline, font size, layer (drawing
 * order), direction and writing mode; the lines before/after it in drawing order and the nearest
 * lines above and below; the underlines found for it; bInBlock once a block holds it.
 */
public class TextLineObj
{
    public int xBegin;
    public int yBegin;
    public int xEnd;
    public int yEnd;
    public int baseline;
    public int layer;
    public int fontSize;
    public int direction;
    public int wMode;
    public boolean bInBlock;
    public WordObj firstWord;
    public WordObj lastWord;
    public TextLineObj prevTextLine;
    public TextLineObj nextTextLine;
    public TextLineObj aboveTextLine;
    public TextLineObj belowTextLine;
    public Vector underlines;

    /**
     * The values given here are the starting box and font size; AddWord can only widen them, never
     * shrink them.
     */
    public TextLineObj(int xBegin, int yBegin, int xEnd, int yEnd, int baseline, int layer, int fontSize, int direction, int wMode)
    {
        this.xBegin = xBegin;
        this.yBegin = yBegin;
        this.xEnd = xEnd;
        this.yEnd = yEnd;
        this.baseline = baseline;
        this.layer = layer;
        this.fontSize = fontSize;
        this.direction = direction;
        this.wMode = wMode;
    }

    /** Appends a word, links it after the last one and grows the line's box. */
    public void AddWord(WordObj word)
    {
        // When firstWord is null the line is empty; otherwise lastWord is already set and the new
        // word is chained after it.
        if (firstWord == null)
            firstWord = word;
        else {
            lastWord.nextWord = word;
            word.prevWord = lastWord;
        }
        lastWord = word;
        // Each bound takes the min or max with the word's bounds. For example, a line spanning x
        // 0..50 that gets a word at x 40..90 ends up spanning 0..90.
        xBegin = Math.min(xBegin, word.xBegin);
        yBegin = Math.min(yBegin, word.yBegin);
        xEnd = Math.max(xEnd, word.xEnd);
        yEnd = Math.max(yEnd, word.yEnd);
        fontSize = Math.max(fontSize, word.fontSize);
    }

    public void AddUnderline(PathColl underline)
    {
        // The vector is created on the first underline, so a line with no underlines keeps a null
        // vector.
        if (underlines == null)
            underlines = new Vector(2, 2);
        underlines.addElement(underline);
    }
}
