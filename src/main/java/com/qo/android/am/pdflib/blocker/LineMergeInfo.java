/*
 * Plain holder for one line's measurements; nothing is computed here, so every int stays zero
 * until the blocker fills it in.
 */
package com.qo.android.am.pdflib.blocker;

/** What the blocker measures about a line when it decides whether lines join into a paragraph. */
public class LineMergeInfo
{
    public TextLineObj textLine;
    public int LeftWordWidth;
    public int SpaceAtLeftFromAboveLine;
    public int SpaceAtLeftFromBelowLine;
    public int SpaceAtLeftFromMaxLine;
    public int SpaceAtRightFromAboveLine;
    public int SpaceAtRightFromBelowLine;
    public int SpaceAtRightFromMaxLine;
}
