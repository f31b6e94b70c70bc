/*
 * Holds a paragraph's text as a char array and its formatting as an array of runs, each run
 * covering from its startAt up to the next run that has one. runIndexAt and runEnd turn an offset
 * into a run and back into that run's end, so together they give the span a char's formatting
 * covers. Runs with startAt -1 are skipped by both. getContent and setContent pass the live
 * arrays, so text and runs can be swapped together.
 */
package org.apache.poi.xwpf.usermodel;

import java.util.Arrays;
import java.util.List;

import org.apache.poi.xwpf.model.XPOIBlock;

/**
 * A paragraph: its text, the runs that format the text (each from its start offset up to the next
 * run's) and the paragraph's own formatting. A picture stands in the text as one char (1).
 */
public class XParagraph extends XPOIBlock {

    private char[] text;
    private XCharacterRun[] runs;
    private XParagraphProperties properties;

    public XParagraph() {
        // An empty paragraph still gets one default run at offset 0, so runIndexAt always has a
        // run to return.
        this(new char[0], new XCharacterRun[] {new XCharacterRun(null, 0)}, new XParagraphProperties());
    }

    public XParagraph(char[] text, XCharacterRun[] runs, XParagraphProperties properties) {
        this.text = text;
        this.runs = runs;
        // A null properties argument becomes a fresh object, so getList() and setList() have
        // something to delegate to.
        this.properties = properties == null ? new XParagraphProperties() : properties;
    }

    public XParagraph(String text) {
        this(text.toCharArray(), new XCharacterRun[] {new XCharacterRun(null, 0)}, new XParagraphProperties());
    }

    /** The length of the text. */
    public final int getLength() {
        return text.length;
    }

    /** The text. */
    public final String getText() {
        // Builds a new String each call, so changing it cannot touch the paragraph's text.
        return new String(text);
    }

    /** The runs, in order. */
    public final List getRuns() {
        // Arrays.asList returns a fixed-size view of the run array: set() writes through to the
        // paragraph, and add() or remove() throw.
        return Arrays.asList(runs);
    }

    /** The paragraph's formatting. */
    public final XParagraphProperties getProperties() {
        return properties;
    }

    public final void setProperties(XParagraphProperties properties) {
        this.properties = properties;
    }

    /** The list the paragraph belongs to, or null. */
    public final XListProperties getList() {
        return properties.getList();
    }

    public final void setList(XListProperties list) {
        properties.setList(list);
    }

    /** The content: {char[] text, XCharacterRun[] runs}. */
    public final Object[] getContent() {
        // Returns the arrays themselves, not copies; changing them changes this paragraph.
        return new Object[] {text, runs};
    }

    /** Sets the content: {char[] text, XCharacterRun[] runs}. */
    public final void setContent(Object[] content) {
        // Element 0 must be a char[] and element 1 an XCharacterRun[], or the casts throw
        // ClassCastException; the arrays are taken as they are.
        text = (char[]) content[0];
        runs = (XCharacterRun[]) content[1];
    }

    /** The index of the run that formats the char at the offset. */
    public final int runIndexAt(int offset) {
        // Starts at 0 so an offset before every run's start, or an array whose runs are all -1,
        // falls back to the first run.
        int index = 0;
        for (int i = 0; i < runs.length; i++) {
            // Keeps the last run that starts at or before the offset; with starts 0, 5, -1, 9,
            // offset 7 gives 1 and offset 9 gives 3.
            if (runs[i].startAt != -1 && runs[i].startAt <= offset) {
                index = i;
            }
        }
        return index;
    }

    /** The end offset (exclusive) of the run at the index. */
    public final int runEnd(int index) {
        // Looks past runs with startAt -1 to the next real start; with starts 0, 5, -1, 9,
        // runEnd(1) is 9.
        for (int i = index + 1; i < runs.length; i++) {
            if (runs[i].startAt != -1) {
                // Capped at the text length, so a start beyond the text still yields a valid end;
                // with length 8 and the next start at 9, the end is 8.
                return Math.min(runs[i].startAt, text.length);
            }
        }
        // The last run with a start ends at the text's end.
        return text.length;
    }
}
