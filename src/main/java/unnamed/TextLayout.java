/*
 * Lays out one paragraph of styled text into lines, draws those lines on an Android Canvas, and
 * answers caret and hit-test queries against the result. The constructor and setText measure each
 * run with measureRun. layoutText then walks the characters once: it turns tabs and alignment
 * anchors into per-character advances, picks line breaks, and appends LineInfo entries through
 * addLine. computeLineJustification finally widens spaces on justified lines. The advances,
 * offsets and lines arrays are the shared state: drawing and the position queries only read them,
 * so layout has to finish before any of those are called. Runs are opaque objects read through the
 * Justification accessor, and their start offsets are binary-searched, so they must be in
 * ascending order.
 */
package unnamed;

import com.qo.logger.Logger;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.AndroidCharacter;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.poi.commonxml.model.Tab;

/**
 * Static scratch buffers (glyphOffsets, tmpRect) and basePaint are shared by all instances, while
 * each instance owns its work paint, advances, offsets and line table.
 */
public class TextLayout {
    public static final Logger logger = Logger.getLogger(TextLayout.class);
    private static final Paint grayPaint = new Paint();
    private static float fontAscentScale;
    /**
     * Grid step in units of the layout width, used by snapToGrid and getAvailableWidth; when no
     * tab stop applies, positions snap to multiples of snapUnit times width.
     */
    private static float snapUnit;
    /**
     * Shared run-length tables assigned by addLine. A single entry means one run covering the
     * whole line. boundaryRunLevels starts with an empty run 0, so the line's text falls into run
     * 1. Readers clamp the 32767 length to the line's end.
     */
    private static short[] singleRunLevels;
    private static short[] boundaryRunLevels;
    private static final TextPaint basePaint;
    /**
     * Scratch x,y pairs for drawPosText. drawLines grows it to twice the character count because
     * each glyph needs two floats.
     */
    private static float[] glyphOffsets;
    private static RectF tmpRect;
    private Decoration decoration = new Decoration();
    private Rect clipBounds = new Rect();
    /**
     * Difference between a run anchor's advance before and after alignTabs rewrote it. layoutText
     * subtracts it from the running line width when it enters the next run, then clears it.
     */
    private float leadingAdjust = 0.0F;
    /**
     * Index of the most recent run flagged by isLeftAlignRun, or Integer.MAX_VALUE while none has
     * been seen. alignTabs and measureRun reposition anchors only for runs at or after it.
     */
    private int leftAlignRun = Integer.MAX_VALUE;
    /**
     * Set at the start of alignTabs or measureRun when the run being processed is itself flagged,
     * and cleared once that method has rewritten the anchor advance.
     */
    private boolean hasLeftAlign = false;
    /**
     * Line table with one more entry than there are lines. The last entry is a sentinel whose
     * start is the end of the last line and whose top is the total height, so getLineStart(i + 1)
     * and getLineTop(i + 1) work for every real line.
     */
    private LineInfo[] lines;
    /**
     * Reused result array for getLineOffsets; callers must read both values before the next call
     * overwrites them.
     */
    private float[] tmpPosition;
    private ParagraphStyle2 paragraphStyle;
    private SpanStyler spanStyler;
    /**
     * Explicit tab stops followed by a default stop at the continuation-line indent, sorted with
     * TabComparator when explicit stops exist. resolveTabX and getTabStop take the first
     * qualifying entry, so the order decides which stop wins.
     */
    private Tab[] tabs;
    private Object[] runs;
    private float width;
    private int alignment;
    private CharSource source;
    private TextPaint workPaint;
    private int maxWidth;
    private float paragraphMargin;
    /**
     * Per-character horizontal advance. measureRun fills it, then it is rewritten in place for
     * tabs, alignment anchors and justified spaces. Line widths and caret positions are sums over
     * this array.
     */
    private float[] advances;
    /**
     * Per-character widths measured with the fallback font. After layout, computeHalfDeltas turns
     * each into half the difference from the primary advance, and drawTextRun adds that to the
     * glyph's x.
     */
    private float[] offsets;
    /**
     * Accessor for the opaque run objects: start offsets, styling, alignment flags, spacing and
     * replacements are all read through it.
     */
    final Justification runAccess;

    public TextLayout(char[] text, Object[] runs, ParagraphStyle2 paragraphStyle,
                      SpanStyler spanStyler, int maxWidth, float width, float marginWidth,
                      Justification justification) {
        // The table starts with only the sentinel, so the first addLine fills entry 0 and appends
        // a new sentinel.
        LineInfo lineInfo = new LineInfo((byte) 0);
        lineInfo.start = 0;
        lineInfo.top = 0.0F;
        this.lines = new LineInfo[]{lineInfo};
        this.tmpPosition = new float[2];
        // This check runs after the line table is set up but before any other field is assigned.
        if(maxWidth < 0) {
            throw new IllegalArgumentException("Layout: " + maxWidth + " < 0");
        } else {
            this.paragraphStyle = paragraphStyle;
            this.spanStyler = spanStyler;
            ArrayList tabStops = paragraphStyle.tabStops;
            // The default stop sits at the non-first-line indent. The indent is converted to tab
            // units by dividing by width and multiplying by 20, the inverse of the position / 20 *
            // width mapping used when tabs are resolved; the int cast truncates.
            Tab defaultTab = new Tab("left", (int)(this.paragraphStyle.getIndent(false, width, marginWidth) / width * 20.0F));
            // The default stop goes in the last slot. When explicit stops exist, the whole array,
            // default included, is sorted; otherwise the default is the only entry.
            this.tabs = new Tab[tabStops == null?1:tabStops.size() + 1];
            this.tabs[this.tabs.length - 1] = defaultTab;
            if(tabStops != null) {
                System.arraycopy(tabStops.toArray(), 0, this.tabs, 0, tabStops.size());
                Arrays.sort(this.tabs, new TabComparator(this));
            }

            this.runs = runs;
            this.width = width;
            // A null alignment counts as 0, which getLineOffsets places like 3; only 3 justifies
            // lines.
            this.alignment = paragraphStyle.alignment == null?0:paragraphStyle.alignment.getValue();
            this.source = new CharSource(text);
            this.workPaint = new TextPaint();
            this.workPaint.setAntiAlias(true);
            this.workPaint.setSubpixelText(true);
            this.workPaint.setDither(true);
            this.maxWidth = maxWidth;
            this.paragraphMargin = marginWidth;
            this.advances = this.source.length() > 0?new float[this.source.length()]:ArrayUtils.EMPTY_FLOATS;
            this.offsets = this.source.length() > 0?new float[this.source.length()]:ArrayUtils.EMPTY_FLOATS;
            this.runAccess = justification;
            // The line callback learns the layout width before layoutText reports any line to it
            // through addLine.
            if(this.paragraphStyle.lineCallback != null) {
                this.paragraphStyle.lineCallback.prepare(width);
            }

            // Layout runs in the constructor, so the query and drawing methods find lines,
            // advances and offsets already filled.
            this.layoutText();
        }
    }

    /**
     * Returns the next grid position strictly after x, with grid step snapUnit * width. Dividing x
     * by width gives grid units, adding one step and truncating selects the following multiple.
     * With width 1 and step U, x = 0.5U gives U, and x = U gives 2U.
     */
    private static float snapToGrid(float x, float width) {
        return snapUnit * (float)((int)((snapUnit + x / width) / snapUnit)) * width;
    }

    /**
     * Returns the x where text after the tab at tabOffset should start. A left stop is returned as
     * is. Right, decimal and center stops subtract the width of the following text, halved for
     * center. If that text is wider than the gap, currentX is returned and the tab gets zero
     * width. Example: currentX 10, right stop at 100 and following text 40 wide give 60, so
     * layoutText sets the tab advance to 50.
     */
    private float resolveTabX(float currentX, CharSequence text, int tabOffset, float width, float maxWidth) {
        Tab nextTab = null;
        if(this.tabs != null) {
            Tab[] tabs = this.tabs;
            int count = tabs.length;

            for(int i = 0; i < count; ++i) {
                Tab tab = tabs[i];
                // Stops are compared in pixels as position / 20 * width, and the first stop in
                // array order that lies beyond currentX and has one of the four kinds is taken.
                if(currentX < (float)tab.getPosition() / 20.0F * width && (tab.isLeft() || tab.isRight() || tab.isCenter() || tab.isDecimal())) {
                    nextTab = tab;
                    break;
                }
            }
        }

        if(nextTab == null) {
            return snapToGrid(currentX, width);
        } else {
            float nextTabX = (float)nextTab.getPosition() / 20.0F * width;
            if(nextTab.isLeft()) {
                return nextTabX;
            } else {
                boolean forDecimal = nextTab.isDecimal();
                boolean forCenter = nextTab.isCenter();
                boolean forMiddle = nextTab.isRight();
                if(!forMiddle && !forCenter && !forDecimal) {
                    return snapToGrid(currentX, width);
                } else {
                    // sumEven collects finished words with their spaces, sumOdd the current run of
                    // spaces, and sumTextLength the current word. A word is folded into sumEven
                    // only when the next run of spaces starts. Example: "ab cd" with advances of
                    // 10 folds 20 at the space; the final fold after the loop gives 50.
                    float sumEven = 0.0F;
                    float sumOdd = 0.0F;
                    float sumTextLength = 0.0F;
                    float adjustedTabStopWhenNoLineBreak = nextTabX - currentX;

                    // The scan starts right after the tab, so charAt(j - 1) is at worst the tab
                    // itself.
                    for(int j = tabOffset + 1; j < text.length(); ++j) {
                        char ch = text.charAt(j);
                        // Measuring stops at the next tab or newline, since those begin new
                        // segments.
                        if(ch == '\n' || ch == '\t') {
                            break;
                        }

                        if(ch == 32) {
                            if(text.charAt(j - 1) != 32) {
                                sumEven += sumTextLength + sumOdd;
                                sumOdd = 0.0F;
                                sumTextLength = 0.0F;
                            }

                            sumOdd += this.advances[j];
                        } else {
                            // For a decimal stop, measuring ends at the first non-digit that
                            // follows a digit. Only the text before that character is placed ahead
                            // of the stop.
                            if(forDecimal && !Character.isDigit(ch) && Character.isDigit(text.charAt(j - 1))) {
                                break;
                            }

                            sumTextLength += this.advances[j];
                            // Once the running total would pass maxWidth, measuring stops, and the
                            // check below leaves that partial word out.
                            if(currentX + sumEven + sumOdd + sumTextLength > maxWidth) {
                                break;
                            }
                        }
                    }

                    // The trailing word and pending spaces are added only when the word ended
                    // without overflowing maxWidth.
                    if(sumTextLength != 0.0F && !(currentX + sumEven + sumOdd + sumTextLength > maxWidth)) {
                        sumEven = sumOdd + sumEven + sumTextLength;
                    }

                    // A center stop puts half the text before it. If the other half would pass
                    // maxWidth, the overshoot is added back so the text ends at maxWidth. Example:
                    // stop 100, text 40, maxWidth 110 gives half 20 plus overshoot 10, so the text
                    // runs from 70 to 110.
                    if(forCenter) {
                        sumEven /= 2.0F;
                        float availableDelta = nextTabX + sumEven - maxWidth;
                        if(availableDelta > 0.0F) {
                            sumEven += availableDelta;
                        }

                        if(sumEven > adjustedTabStopWhenNoLineBreak) {
                            return currentX;
                        } else {
                            adjustedTabStopWhenNoLineBreak = currentX + adjustedTabStopWhenNoLineBreak - sumEven;
                            return adjustedTabStopWhenNoLineBreak;
                        }
                    } else if(sumEven > adjustedTabStopWhenNoLineBreak) {
                        return currentX;
                    } else {
                        adjustedTabStopWhenNoLineBreak = currentX + adjustedTabStopWhenNoLineBreak - sumEven;
                        return adjustedTabStopWhenNoLineBreak;
                    }
                }
            }
        }
    }

    /**
     * Width of the half-open range [start, end); it is 0 when end <= start, which is the case for
     * empty prefixes in the caret code.
     */
    private float sumAdvances(int start, int end) {
        float w = 0.0F;

        for(int i = start; i < end; ++i) {
            w += this.advances[i];
        }

        return w;
    }

    /**
     * Draws characters [start, end) of line iLine from x = left and returns the width advanced.
     * lineTop receives the y that drawLines uses as the glyph bottom: the next line's top minus
     * this line's descent. A replacement draws itself. Justified lines other than the last are
     * drawn word by word so widened spaces take effect. Everything else is one positioned run.
     */
    private float drawRun(Canvas canvas, float left, float lineTop, int iLine, ReplacementSpan repl, int start, int end, float[] baseOffsets, Decoration decoration) {
        float dspW = this.sumAdvances(start, end);
        TextPaint workPaint = this.workPaint;
        // With lineTop equal to the next line's top minus the descent, fontTop works out to
        // getLineTop(iLine) and fontBottom to the next line's top, so the background covers the
        // whole line height.
        float fontTop = lineTop + (this.getLineTop(iLine) - (this.getLineTop(iLine + 1) - this.getLineDescent(iLine)));
        float fontBottom = lineTop + this.getLineDescent(iLine);
        // A bgColor of 0 means no background. Colour and style are restored afterwards because the
        // same paint then draws the glyphs.
        if(workPaint.bgColor != 0) {
            int oldColor = workPaint.getColor();
            Paint.Style oldStyle = workPaint.getStyle();
            workPaint.setColor(workPaint.bgColor);
            workPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(left, fontTop, left + dspW, fontBottom, workPaint);
            workPaint.setStyle(oldStyle);
            workPaint.setColor(oldColor);
        }

        if(repl != null) {
            dspW = repl.draw(canvas, left, lineTop, this.width);
        } else if(this.alignment == 3 && iLine != this.lines.length - 2) {
            char[] spaceWidths = this.source.chars;
            TextPaint undelinePaint = this.workPaint;
            // baselineShift moves only the glyphs; the background box above was drawn at the
            // unshifted position.
            lineTop += this.workPaint.baselineShift;
            float lineWidth = 0.0F;
            float advance = 0.0F;
            float[] justifiedSpaces = this.lines[iLine].spaceWidths;
            int j = 0;
            int wordStart = start;

            // Each space ends a word. The word is drawn at left + lineWidth. lineWidth then grows
            // by the word's width and, while fewer spaces have been passed than the line recorded,
            // by the space's scaled advance. Example: a 30-wide word and a space scaled to 15 put
            // the next word at left + 45.
            for(int pos = start; pos < end; ++pos) {
                char ch = spaceWidths[pos];
                if(ch == 32) {
                    drawTextRun(canvas, spaceWidths, this.advances, this.offsets, wordStart, wordStart + (pos - wordStart), left + lineWidth, lineTop, undelinePaint, baseOffsets, decoration);
                    lineWidth += advance;
                    if(j < justifiedSpaces.length) {
                        lineWidth += this.advances[pos];
                    }

                    advance = 0.0F;
                    wordStart = pos + 1;
                    ++j;
                } else {
                    advance += this.advances[pos];
                }
            }

            // The last word has no space after it, so it is drawn here.
            if(wordStart < end) {
                drawTextRun(canvas, spaceWidths, this.advances, this.offsets, wordStart, end, left + lineWidth, lineTop, undelinePaint, baseOffsets, decoration);
            }
        } else {
            char[] spaceWidths = this.source.chars;
            TextPaint undelinePaint = this.workPaint;
            lineTop += this.workPaint.baselineShift;
            drawTextRun(canvas, spaceWidths, this.advances, this.offsets, start, end, left, lineTop, undelinePaint, baseOffsets, decoration);
        }

        // For a replacement, the returned width is what its draw call reported, not the summed
        // advances.
        return dspW;
    }

    /**
     * Start offset of a line's text: the first-line or continuation indent, capped at marginWidth.
     * On the first line with a drop cap, the drop cap's leading width plus that indent is moved on
     * to the next tab stop instead.
     */
    private float computeIndent(ParagraphStyle2 paragraphStyle, int lineNo, float layoutWidth, float marginWidth) {
        float leadingMargin = this.getLeadingMargin(lineNo);
        float indent = paragraphStyle.getIndent(lineNo == 0, layoutWidth, marginWidth);
        return lineNo == 0 && paragraphStyle.dropCap != null?this.getTabStop(leadingMargin + Math.min(indent, marginWidth), layoutWidth):Math.min(indent, marginWidth);
    }

    /**
     * Appends one line covering [start, end) with top lineTop and returns the next line's top. The
     * old sentinel becomes the new line, and a fresh sentinel starting at end is appended, so the
     * array grows by one per call. The line is first reported to lineCallback, then its paragraph
     * direction and the run lengths compressed from bidiLevels are recorded.
     */
    private float addLine(CharSequence text, int start, int end, Paint.FontMetrics fontMetrics, float fontHeight, float lineTop, LineCallback lineCallback, int bias, byte[] bidiLevels, short paraDir, boolean ltrOnly, float lineBottomPadding) {
        LineInfo[] newLines = new LineInfo[this.lines.length + 1];
        System.arraycopy(this.lines, 0, newLines, 0, this.lines.length);
        this.lines = newLines;
        float newFontHeight = fontHeight;
        if(lineCallback != null) {
            // The drop cap metrics are merged into the caller's fontMetrics object itself, so the
            // descent and ascent stored below include them. This merge happens only when a
            // callback is present.
            if(start == 0 && this.paragraphStyle.dropCapEnabled && this.paragraphStyle.dropCap != null) {
                Paint.FontMetrics dcFontMetrics = this.paragraphStyle.dropCap.getMetrics(this.width);
                float dcHeight = this.paragraphStyle.dropCap.getHeight(this.width);
                mergeMetrics(fontMetrics, dcFontMetrics);
                if(dcHeight > fontHeight) {
                    newFontHeight = dcHeight;
                }
            }

            lineCallback.onLine(text, start, end, fontMetrics, newFontHeight);
        }

        LineInfo lineInfo = this.lines[this.lines.length - 2];
        lineInfo.start = start;
        lineInfo.top = lineTop;
        lineInfo.descent = fontMetrics.descent;
        lineInfo.direction = paraDir;
        byte iCur = 0;
        int cTransitions = 0;
        // bias shifts the index into bidiLevels and is 0 in every non-empty call. Counting starts
        // against level 0, so a line whose first character has a non-zero level already counts one
        // transition.
        if(!ltrOnly) {
            for(int i = start; i < end; ++i) {
                if(bidiLevels[i - bias] != iCur) {
                    ++cTransitions;
                    iCur = bidiLevels[i - bias];
                }
            }
        }

        if(cTransitions == 0) {
            lineInfo.levels = singleRunLevels;
        } else {
            // newBreaks stores run lengths, with the first run taken at level 0 and possibly
            // empty. Example: levels 0 0 1 1 0 change at 2 and 4, giving {2, 2, 1}. A line that is
            // entirely non-zero gives {0, n} and is replaced by the shared boundaryRunLevels.
            short[] newBreaks = new short[cTransitions + 1];
            iCur = 0;
            cTransitions = 0;
            int iStartRun = start;

            for(int i = start; i < end; ++i) {
                if(bidiLevels[i - bias] != iCur) {
                    newBreaks[cTransitions++] = (short)(i - iStartRun);
                    iCur = bidiLevels[i - bias];
                    iStartRun = i;
                }
            }

            newBreaks[cTransitions] = (short)(end - iStartRun);
            if(cTransitions == 1 && newBreaks[0] == 0) {
                lineInfo.levels = boundaryRunLevels;
            } else {
                lineInfo.levels = newBreaks;
            }
        }

        // lineBottomPadding is the most negative replacement ascent on the line. When it reaches
        // higher than the font ascent, it replaces it and the line grows taller.
        if(lineBottomPadding < fontMetrics.ascent) {
            fontMetrics.ascent = lineBottomPadding;
        }

        // The next top is the current top plus descent minus ascent; leading is not added.
        // Example: ascent -12, descent 3 and lineTop 40 give 55.
        float lineHeight = fontMetrics.descent - fontMetrics.ascent + lineTop;
        lineInfo = new LineInfo((byte) 0);
        lineInfo.start = end;
        lineInfo.top = lineHeight;
        this.lines[this.lines.length - 1] = lineInfo;
        return lineHeight;
    }

    /**
     * Binary search for the run whose range [start, next start) contains iCh; the last run ends at
     * the text length. Without a match, iLower clamped to the last index is returned. Example:
     * runs at 0, 10 and 20 in 30 characters map 15 to run 1 and 30 to run 2. An iCh past the
     * length throws.
     */
    private int findRunIndex(CharSequence text, int iCh, Object[] runs) {
        int cCh = text.length();
        if(iCh > cCh) {
            throw new IllegalArgumentException("iCh: " + iCh + " exceeds text length: " + text.length());
        } else {
            int iLower = 0;
            int iUpper = runs.length - 1;

            int iMid;
            int runStart;
            int runEnd;
            while(iLower <= iUpper) {
                iMid = iLower + iUpper >> 1;
                runStart = this.runAccess.getRunStart(runs[iMid]);
                if(iMid < runs.length - 1) {
                    runEnd = this.runAccess.getRunStart(runs[iMid + 1]);
                } else {
                    runEnd = cCh;
                }

                if(runStart <= iCh && iCh < runEnd) {
                    return iMid;
                }

                if(runStart > iCh) {
                    iUpper = iMid - 1;
                }

                if(iCh >= runEnd) {
                    iLower = iMid + 1;
                }
            }

            if(iLower >= runs.length) {
                iLower = runs.length - 1;
            }

            return iLower;
        }
    }

    /**
     * A fresh copy, so later merges into the line's metrics do not change a saved wrap snapshot.
     */
    private static Paint.FontMetrics copyMetrics(Paint.FontMetrics metrics) {
        Paint.FontMetrics newMetrics = new Paint.FontMetrics();
        newMetrics.ascent = metrics.ascent;
        newMetrics.bottom = metrics.bottom;
        newMetrics.descent = metrics.descent;
        newMetrics.leading = metrics.leading;
        newMetrics.top = metrics.top;
        return newMetrics;
    }

    private short getLineDirection(int lineNo) {
        return this.lines[lineNo].direction;
    }

    /**
     * Single pass that decides line breaks. lineStart is the current line's first offset, lastFit
     * is one past the last character that fitted, and flowBreak is one past the last break
     * opportunity. paraWidth is the running width. When it exceeds layoutWidth on a non-space
     * character, the line is cut at flowBreak, else at lastFit, else after one character, and the
     * scan resumes at the cut. The first line uses the first-line width; later ones use
     * marginWidth.
     */
    private void layoutText() {
        if(this.source == null) {
            throw new IllegalArgumentException("source cannot be null");
        } else {
            int cCh = this.source.length();
            // This is 0 here because the table holds only the sentinel; computeLineJustification
            // starts at this index.
            int cLines = this.lines.length - 1;
            float layoutWidth = this.getLineWidthFor(0);
            float marginWidth = this.getLineWidthFor(1);
            byte[] directions = null;
            CharSequence text = this.source;
            short paraDir = 1;
            // Bidi resolution runs only when some character code is 1424 or above. Otherwise
            // directions stays null and addLine records a single run.
            boolean ltrOnly = isLtrOnly(this.source);
            if(!ltrOnly) {
                char[] levels = new char[this.source.length()];
                System.arraycopy(this.source.toCharArray(), 0, levels, 0, levels.length);
                directions = new byte[cCh + 0];
                CharSource drawCount = this.source;
                // levels is a copy of the text, so mirroring inside resolveBidi changes only the
                // copy. breaks[0] is the paragraph direction. breaks[1] is non-zero when a
                // character was mirrored; then line breaking reads the mirrored copy while addLine
                // still gets the source.
                short[] breaks = resolveBidi(levels, directions, cCh);
                paraDir = breaks[0];
                if(breaks[1] > 0) {
                    BidiCharSource startOfLine = new BidiCharSource(this.source, levels, cCh);
                    text = startOfLine;
                }
            }

            int lineStart = 0;
            int flowBreak = 0;
            int lastFit = 0;
            Paint.FontMetrics lineFontMetrics = new Paint.FontMetrics();
            float lineFontHeight = 0.0F;
            Paint.FontMetrics wrapAnchorFM = new Paint.FontMetrics();
            float wrapAnchorFontHeight = 0.0F;
            // Every run is measured up front, filling advances and offsets for the whole text
            // before tabs and breaks are resolved. runOffsets holds the negated replacement ascent
            // for runs with a replacement, and 0 otherwise.
            Paint.FontMetrics[] runMetrics = new Paint.FontMetrics[this.runs.length];
            float[] runOffsets = new float[this.runs.length];

            for(int i = 0; i < this.runs.length; ++i) {
                runMetrics[i] = new Paint.FontMetrics();
                this.measureRun(this.source, this.runs, i, runMetrics[i], this.decoration);
                ReplacementSpan repl = this.runAccess.getReplacement(this.runs[i]);
                runOffsets[i] = repl != null?-repl.getAscent():0.0F;
            }

            int iXRun = 0;
            // The first run is aligned before the loop; later runs are aligned when the scan
            // reaches their start.
            this.alignTabs(0, this.source);
            // set when a new run starts and its metrics still have to be merged into the line
            int flowBreakPossible = 1;
            boolean resetMetrics = false;
            boolean endsWithNewline = false;
            float marginOffset = 0.0F;
            // lineAscent keeps the most negative runOffsets value reached on the current line and
            // is passed to addLine as lineBottomPadding. marginOffset is the current run's value.
            float lineAscent = 0.0F;
            if(runOffsets.length > 0) {
                marginOffset = runOffsets[0];
            }

            float paraWidth = 0.0F;
            float yContentTop = 0.0F;

            for(int ich = 0; ich < cCh; ++ich) {
                // On entering the next run, its anchor is re-aligned, paraWidth is reduced by the
                // width change recorded in leadingAdjust, and the run's metrics are queued for
                // merging.
                if(iXRun + 1 < this.runs.length && ich == this.runAccess.getRunStart(this.runs[iXRun + 1])) {
                    this.alignTabs(iXRun + 1, this.source);
                    paraWidth -= this.leadingAdjust;
                    this.leadingAdjust = 0.0F;
                    ++iXRun;
                    marginOffset = runOffsets[iXRun];
                    flowBreakPossible = 1;
                }

                char ch = text.charAt(ich);
                switch(ch) {
                    case '\t':
                        // A tab's advance becomes the distance from its current x (the line's
                        // indent plus paraWidth) to the resolved stop. The case falls through so
                        // that advance is added to paraWidth like any other character.
                        float leadingWhitespace = this.computeIndent(this.paragraphStyle, this.lines.length - 1, this.width, this.getAvailableWidth()) + paraWidth;
                        float endPt = this.resolveTabX(leadingWhitespace, text, ich, this.width, layoutWidth);
                        this.advances[ich] = endPt - leadingWhitespace;
                    default:
                        paraWidth += this.advances[ich];
                        endsWithNewline = false;
                        break;
                    case '\n':
                        // force a line break at the newline
                        paraWidth = layoutWidth + 1.0F;
                        lastFit = ich + 1;
                        flowBreak = ich + 1;
                        // For a newline at the very start of a line, the wrap snapshot uses the
                        // run's own metrics and spacing, since nothing has been merged into the
                        // line yet.
                        wrapAnchorFM = copyMetrics(ich == lineStart?runMetrics[iXRun]:lineFontMetrics);
                        wrapAnchorFontHeight = ich == lineStart?this.runAccess.getSpacingBefore(this.runs[iXRun]):lineFontHeight;
                        endsWithNewline = true;
                        break;
                }

                // A break opportunity is recorded after every space or tab. It is recorded after a
                // breakable character only while the line still fits, and after a NUL in a flagged
                // run aligned "left". The line metrics at that point are snapshotted in case the
                // line is later cut there.
                if(isSpaceOrTab(ch) || CharClassifier.isBreakable(ch) && paraWidth <= layoutWidth || ch == 0 && this.runAccess.isLeftAlignRun(this.runs[iXRun]) && this.runAccess.getAlignment(this.runs[iXRun]).equals("left")) {
                    flowBreak = ich + 1;
                    wrapAnchorFM = copyMetrics(lineFontMetrics);
                    wrapAnchorFontHeight = lineFontHeight;
                }

                // Only overflow on a non-space character ends the line; trailing spaces may
                // overflow. A NUL in a flagged run cuts right before itself instead of rewinding
                // to flowBreak.
                if(!(paraWidth <= layoutWidth) && !isSpaceOrTab(ch)) {
                    if(ch == 0 && this.runAccess.isLeftAlignRun(this.runs[iXRun])) {
                        wrapAnchorFM = copyMetrics(lineFontMetrics);
                    } else {
                        // Example: "ab cd" with advances of 10 and layoutWidth 45 overflows at
                        // 'd'. flowBreak is 3, so the line is [0, 3) and the scan resumes at 'c'.
                        ich = flowBreak;
                    }

                    // The cut lands at the break point. If that equals lineStart, the line ends at
                    // lastFit with the current metrics. If nothing fitted at all, the branch below
                    // emits one character.
                    if(ich != lineStart) {
                        yContentTop = this.addLine(this.source, lineStart, ich, wrapAnchorFM, wrapAnchorFontHeight, yContentTop, this.paragraphStyle.lineCallback, 0, directions, paraDir, ltrOnly, lineAscent);
                        lineAscent = 0.0F;
                    } else if(lastFit != lineStart) {
                        yContentTop = this.addLine(this.source, lineStart, lastFit, lineFontMetrics, lineFontHeight, yContentTop, this.paragraphStyle.lineCallback, 0, directions, paraDir, ltrOnly, lineAscent);
                        lineAscent = 0.0F;
                        ich = lastFit;
                    } else {
                        // not even one character fits: put a single character on the line
                        mergeMetrics(lineFontMetrics, runMetrics[iXRun]);
                        if(this.runAccess.getSpacingBefore(this.runs[iXRun]) > lineFontHeight) {
                            lineFontHeight = this.runAccess.getSpacingBefore(this.runs[iXRun]);
                        }

                        yContentTop = this.addLine(this.source, lineStart, lineStart + 1, lineFontMetrics, lineFontHeight, yContentTop, this.paragraphStyle.lineCallback, 0, directions, paraDir, ltrOnly, marginOffset);
                        marginOffset = 0.0F;
                        ich = lineStart + 1;
                        // resetMetrics makes the next merge replace the line metrics with the
                        // run's own, instead of adding to the metrics just used for this
                        // one-character line.
                        resetMetrics = true;
                    }

                    int nextIch;
                    // If the cut moved back before the current run's start, the run is found again
                    // by binary search. A miss turns the insertion point into the preceding run;
                    // e.g. runs at 0, 10, 20 and a cut at 15 give insertion point 2, so run 1. The
                    // cut character's width is counted here and the scan resumes after it.
                    if(ich < this.runAccess.getRunStart(this.runs[iXRun])) {
                        iXRun = Arrays.binarySearch(this.runs, Integer.valueOf(ich), new RunIndexComparator(this));
                        if(iXRun < 0) {
                            iXRun = -(iXRun + 1) - 1;
                        }

                        flowBreakPossible = 1;
                        this.alignTabs(iXRun, this.source);
                        paraWidth = this.advances[ich];
                        nextIch = ich;
                    } else {
                        // Otherwise the loop increment lands exactly on the cut, which is then
                        // processed as the new line's first character.
                        nextIch = ich - 1;
                        paraWidth = 0.0F;
                    }

                    // Each new line starts from the current run's metrics and spacing. Every line
                    // after the first uses marginWidth as its width limit.
                    clearMetrics(lineFontMetrics);
                    mergeMetrics(lineFontMetrics, runMetrics[iXRun]);
                    lineFontHeight = this.runAccess.getSpacingBefore(this.runs[iXRun]) > 0.0F?this.runAccess.getSpacingBefore(this.runs[iXRun]):0.0F;
                    layoutWidth = marginWidth;
                    lineStart = ich;
                    lastFit = ich;
                    flowBreak = ich;
                    ich = nextIch;
                } else {
                    // The character fits: lastFit moves past it, and the line's ascent padding
                    // takes in the current run's replacement ascent.
                    lastFit = ich + 1;
                    if(lineAscent > marginOffset) {
                        lineAscent = marginOffset;
                    }

                    // Queued run metrics and spacing are applied once, on the first fitting
                    // character after the flag was set. Spacing keeps the larger value and metrics
                    // are merged, unless resetMetrics asks for a fresh copy.
                    if(flowBreakPossible != 0) {
                        if(!resetMetrics) {
                            if(this.runAccess.getSpacingBefore(this.runs[iXRun]) > lineFontHeight) {
                                lineFontHeight = this.runAccess.getSpacingBefore(this.runs[iXRun]);
                            }
                        } else {
                            lineFontHeight = this.runAccess.getSpacingBefore(this.runs[iXRun]);
                        }

                        if(!resetMetrics) {
                            mergeMetrics(lineFontMetrics, runMetrics[iXRun]);
                        } else {
                            lineFontMetrics = copyMetrics(runMetrics[iXRun]);
                            resetMetrics = false;
                        }

                        flowBreakPossible = 0;
                    }
                }
            }

            // The remaining text becomes the last line, and a trailing newline forces an empty
            // final line. Example: "ab\n" yields [0, 3) and an empty [3, 3).
            if(cCh != lineStart || endsWithNewline) {
                yContentTop = this.addLine(this.source, lineStart, cCh, lineFontMetrics, lineFontHeight, yContentTop, this.paragraphStyle.lineCallback, 0, directions, paraDir, ltrOnly, lineAscent);
            }

            // Empty text still gets exactly one empty line, built from the first run's metrics and
            // spacing, with no bidi data.
            if(cCh == 0) {
                this.alignTabs(0, this.source);
                this.addLine(this.source, cCh, cCh, runMetrics[iXRun], this.runAccess.getSpacingBefore(this.runs[iXRun]), yContentTop, this.paragraphStyle.lineCallback, cCh, null, (short)1, true, 0.0F);
            }

            // Justification needs the final line boundaries. It then scales space advances, and
            // computeHalfDeltas overwrites offsets; both arrays were still being read while breaks
            // were chosen.
            this.computeLineJustification(cLines);
            computeHalfDeltas(this.advances, this.offsets, this.offsets);
        }
    }

    /**
     * For each line from iFirstLine, sets lineInfo.end past the last non-space, non-tab character
     * and sums the widths up to it. On justified lines other than the last, spaces are listed
     * apart and scaled so the line fills getJustifyWidth. spaceWidths keeps the unscaled values.
     * Example: justify width 200, other characters 180 and two 5-wide spaces give factor 2, making
     * each space 10.
     */
    private void computeLineJustification(int iFirstLine) {
        for(int iLine = iFirstLine; iLine < this.lines.length - 1; ++iLine) {
            int iStartCh = this.getLineStart(iLine);
            int iEndCh = this.getLineStart(iLine + 1);
            LineInfo lineInfo = this.lines[iLine];
            ArrayList spaceIndices = new ArrayList<>();
            ArrayList spaceWidths = new ArrayList<>();

            // the line end excludes trailing spaces and tabs
            for(int i = iEndCh - 1; i >= iStartCh; --i) {
                if(!isSpaceOrTab(this.source.charAt(i))) {
                    lineInfo.end = i + 1;
                    break;
                }
            }

            float totalSpaceWidth = 0.0F;

            for(int i = iStartCh; i < lineInfo.end; ++i) {
                if(this.source.charAt(i) == 32 && this.alignment == 3 && iLine != this.lines.length - 2) {
                    spaceIndices.add(Integer.valueOf(i));
                    totalSpaceWidth += this.advances[i];
                    spaceWidths.add(Float.valueOf(this.advances[i]));
                } else {
                    lineInfo.width += this.advances[i];
                }
            }

            lineInfo.spaceIndices = ArrayUtils.toIntArray(spaceIndices);
            lineInfo.spaceWidths = ArrayUtils.toFloatArray(spaceWidths);
            if(this.alignment == 3 && iLine != this.lines.length - 2) {
                float widthDelta = (this.getJustifyWidth(iLine) - lineInfo.width) / totalSpaceWidth;

                for(int j = 0; j < lineInfo.spaceIndices.length; ++j) {
                    this.advances[lineInfo.spaceIndices[j]] *= widthDelta;
                }

                lineInfo.width = this.getJustifyWidth(iLine);
            }
        }

    }

    /**
     * Moves the text after a flagged run's first character (the anchor) by rewriting that
     * character's advance. leadingWhitespace is the width from the start of the line being built
     * up to the anchor. For alignments other than "left", the target comes from tabGap (maxWidth
     * minus the first-line indent) and the width of the text up to the next flagged run.
     */
    private void alignTabs(int runIndex, CharSequence text) {
        if(this.runAccess.isLeftAlignRun(this.runs[runIndex])) {
            this.hasLeftAlign = true;
            this.leftAlignRun = runIndex;
        }

        if(this.leftAlignRun != Integer.MAX_VALUE && runIndex >= this.leftAlignRun) {
            int iXLead = this.runAccess.getRunStart(this.runs[this.leftAlignRun]);
            int i = this.getLineStart(this.lines.length - 1);
            float leadingWhitespace = 0.0F;

            for(; i < this.advances.length && i != iXLead; ++i) {
                leadingWhitespace += this.advances[i];
            }

            float tabGap = (float)this.maxWidth - this.paragraphStyle.getIndent(true, this.width, this.paragraphMargin);
            if(!this.runAccess.getAlignment(this.runs[this.leftAlignRun]).equals("left")) {
                int nextLeftRun = -1;

                for(int j = this.leftAlignRun + 1; j < this.runs.length; ++j) {
                    if(this.runAccess.isLeftAlignRun(this.runs[j])) {
                        nextLeftRun = j;
                        break;
                    }
                }

                int runCharEnd;
                if(nextLeftRun == -1) {
                    runCharEnd = text.length();
                } else {
                    runCharEnd = this.runAccess.getRunStart(this.runs[nextLeftRun]);
                }

                float runWidth = 0.0F;

                for(int j = iXLead + 1; j < runCharEnd; ++j) {
                    runWidth += this.advances[j];
                }

                float marginPosition;
                if(this.runAccess.getAlignment(this.runs[this.leftAlignRun]).equals("center")) {
                    // While runIndex is the flagged run itself, the target ignores runWidth. A
                    // "margin" mode centres between the indent and tabGap; otherwise the text
                    // centres within tabGap.
                    if(this.hasLeftAlign) {
                        if(this.runAccess.getMarginMode(this.runs[this.leftAlignRun]).equals("margin")) {
                            marginPosition = (this.paragraphStyle.getIndent(true, this.width, this.paragraphMargin) + tabGap) / 2.0F;
                        } else {
                            marginPosition = tabGap / 2.0F;
                        }
                    } else if(this.runAccess.getMarginMode(this.runs[this.leftAlignRun]).equals("margin")) {
                        marginPosition = (this.paragraphStyle.getIndent(true, this.width, this.paragraphMargin) + tabGap - runWidth) / 2.0F;
                        leadingWhitespace += this.paragraphStyle.getIndent(true, this.width, this.paragraphMargin);
                    } else {
                        marginPosition = (tabGap - runWidth) / 2.0F;
                    }
                } else if(this.hasLeftAlign) {
                    marginPosition = tabGap;
                } else {
                    // Example: tabGap 300, 50 of run text and 100 of text before the anchor give
                    // marginPosition 250 and an anchor advance of 150, so the run ends at 300.
                    marginPosition = tabGap - runWidth;
                }

                float oldAdvance;
                if(!this.hasLeftAlign) {
                    oldAdvance = this.advances[iXLead];
                } else {
                    oldAdvance = -1.0F;
                }

                // A positive gap to the target becomes the advance. If the target is already
                // passed, a preceding flagged run with the same alignment makes the anchor jump a
                // full tabGap; otherwise a positive target becomes the advance itself, and
                // anything else collapses the anchor to 0.
                if(!(marginPosition < 0.0F) && !(marginPosition - leadingWhitespace <= 0.0F)) {
                    this.advances[iXLead] = marginPosition - leadingWhitespace;
                } else if(this.hasSameAlignmentRun(this.leftAlignRun) && marginPosition - leadingWhitespace <= 0.0F) {
                    this.advances[iXLead] = tabGap;
                } else if(marginPosition > 0.0F && marginPosition - leadingWhitespace < 0.0F) {
                    this.advances[iXLead] = marginPosition;
                } else {
                    this.advances[iXLead] = 0.0F;
                }

                // leadingAdjust records how much the anchor's width shrank, so layoutText can
                // correct the running line width.
                if(oldAdvance != -1.0F) {
                    this.leadingAdjust = oldAdvance - this.advances[iXLead];
                }
            } else if(leadingWhitespace > 0.0F) {
                if(this.hasLeftAlign) {
                    this.advances[iXLead] = tabGap - leadingWhitespace;
                }
            } else {
                this.advances[iXLead] = 0.0F;
            }

            this.hasLeftAlign = false;
        }

    }

    /**
     * Draws chars [iStartCh, iEndCh) at explicit positions. Each glyph's x is the running sum of
     * advances plus its baseOffsets shift, all at y = bottom, and tmp must hold two floats per
     * character. Underline and strike-through are filled rectangles from left to the run's end,
     * fontSize / 18 thick. The underline's lower edge is fontSize / 9 below bottom; the strike's
     * is 2/7 of fontSize above it. Example: fontSize 18 draws the underline from bottom + 1 to
     * bottom + 2.
     */
    static final void drawTextRun(Canvas c, char[] chars, float[] advances, float[] baseOffsets, int iStartCh, int iEndCh, float left, float bottom, TextPaint paint, float[] tmp, Decoration decoration) {
        int cOffsets = 0;
        float x = left;

        for(int i = iStartCh; i < iEndCh; ++i) {
            tmp[cOffsets++] = x + baseOffsets[i];
            tmp[cOffsets++] = bottom;
            x += advances[i];
        }

        c.drawPosText(chars, iStartCh, iEndCh - iStartCh, tmp, paint);
        if(decoration.underline || decoration.strikeThrough) {
            float fontSize = decoration.fontSize;
            float lineW = 0.055555556F * fontSize;
            float lineTop;
            if(decoration.underline) {
                lineTop = 0.11111111F * fontSize + bottom;
                tmpRect.set(left, lineTop - lineW, x, lineTop);
                c.drawRect(tmpRect, paint);
            }

            if(decoration.strikeThrough) {
                lineTop = fontSize * -0.2857143F + bottom;
                tmpRect.set(left, lineTop - lineW, x, lineTop);
                c.drawRect(tmpRect, paint);
            }
        }

    }

    /**
     * Zeroes every field so a following mergeMetrics starts from the baseline, and any extent it
     * merges in is taken as is.
     */
    private static void clearMetrics(Paint.FontMetrics metrics) {
        metrics.top = 0.0F;
        metrics.leading = 0.0F;
        metrics.descent = 0.0F;
        metrics.bottom = 0.0F;
        metrics.ascent = 0.0F;
    }

    /**
     * Widens fmOut to cover fm. top and ascent take the smaller value, since they are negative
     * above the baseline; descent, bottom and leading take the larger one. Example: ascent -10
     * merged with -14 gives -14, while descent 3 merged with 2 stays 3.
     */
    private static void mergeMetrics(Paint.FontMetrics fmOut, Paint.FontMetrics fm) {
        if(fmOut.top > fm.top) {
            fmOut.top = fm.top;
        }

        if(fmOut.ascent > fm.ascent) {
            fmOut.ascent = fm.ascent;
        }

        if(fmOut.descent < fm.descent) {
            fmOut.descent = fm.descent;
        }

        if(fmOut.bottom < fm.bottom) {
            fmOut.bottom = fm.bottom;
        }

        if(fmOut.leading < fm.leading) {
            fmOut.leading = fm.leading;
        }

    }

    /**
     * Measures run iXRun. It styles workPaint from basePaint, resolves the primary and fallback
     * typefaces into decoration, and fills fmOut with the font metrics adjusted by baselineShift.
     * It then writes the run's advances (primary font) and offsets (fallback font). A replacement
     * instead puts its width on its first character. Flagged runs then get the same anchor
     * placement that alignTabs performs, during this up-front pass.
     */
    private void measureRun(CharSequence text, Object[] runs, int iXRun, Paint.FontMetrics fmOut, Decoration decoration) {
        clearMetrics(fmOut);
        this.workPaint.baselineShift = 0;
        int iRunStart = this.runAccess.getRunStart(runs[iXRun]);
        int iRunEnd;
        if(iXRun == runs.length - 1) {
            iRunEnd = text.length();
        } else {
            iRunEnd = this.runAccess.getRunStart(runs[iXRun + 1]);
        }

        this.workPaint.set(basePaint);
        SpanStyler.applyStyle(this.workPaint, runs[iXRun], this.runAccess, this.width, decoration);
        boolean isBold = this.runAccess.isBold(runs[iXRun]);
        boolean isItalic = this.runAccess.isItalic(runs[iXRun]);
        String requestedName = this.runAccess.getFontName(runs[iXRun]);
        // With preferAlternate, the fallback name, when one exists, is used for both slots.
        // Otherwise the requested font is primary, and the fallback, resolved without bold or
        // italic, is measured only into offsets.
        if(this.paragraphStyle.preferAlternate) {
            String alternateName = FontNameUtils.getFallbackName(requestedName);
            decoration.primaryFont = FontNameUtils.toTypeface(AlertDialogBuilderFactory.resolveFontName(alternateName == null?requestedName:alternateName, isBold, isItalic));
            decoration.fallbackFont = decoration.primaryFont;
        } else {
            decoration.primaryFont = FontNameUtils.toTypeface(AlertDialogBuilderFactory.resolveFontName(requestedName, isBold, isItalic));
            decoration.fallbackFont = decoration.primaryFont;
            String alternateName = FontNameUtils.getFallbackName(requestedName);
            if(alternateName != null) {
                decoration.fallbackFont = FontNameUtils.toTypeface(AlertDialogBuilderFactory.resolveFontName(alternateName, false, false));
            }
        }

        // If metrics cannot be read, a warning is logged and fmOut keeps whatever it already
        // holds, zero after clearMetrics.
        try {
            AlertDialogBuilderFactory.applyMetrics(decoration.primaryFont, decoration.fontSize, fmOut);
        } catch (Exception e) {
            logger.warning("metrics couldn`t be parsed " + e.getMessage());
        }

        // A negative shift raises the glyphs, so it extends ascent and top; a positive one extends
        // descent and bottom. Example: a shift of -4 turns ascent -12 into -16.
        if(this.workPaint.baselineShift < 0) {
            fmOut.ascent += (float)this.workPaint.baselineShift;
            fmOut.top += (float)this.workPaint.baselineShift;
        } else {
            fmOut.descent += (float)this.workPaint.baselineShift;
            fmOut.bottom += (float)this.workPaint.baselineShift;
        }

        ReplacementSpan repl = this.runAccess.getReplacement(runs[iXRun]);
        // The replacement's height is merged as top only, with descent and bottom 0. Its whole
        // width sits on the run's first character; the remaining characters get zero advance and
        // offset.
        if(repl != null) {
            this.advances[iRunStart] = repl.getWidth();
            Paint.FontMetrics replMetrics = new Paint.FontMetrics();
            replMetrics.descent = 0.0F;
            replMetrics.top = -repl.getAscent();
            replMetrics.bottom = 0.0F;
            mergeMetrics(fmOut, replMetrics);

            for(int i = iRunStart + 1; i < iRunEnd; ++i) {
                this.advances[i] = 0.0F;
                this.offsets[i] = 0.0F;
            }
        } else {
            if(text.length() != 0) {
                // Both measurements share one zero-initialised buffer, and each copy happens even
                // if its measurement threw.
                float[] widths = new float[iRunEnd - iRunStart];

                try {
                    AlertDialogBuilderFactory.measureWidths(decoration.primaryFont, decoration.fontSize, text, iRunStart, iRunEnd, widths);
                } catch (Exception e) {
                    logger.warning("metrics couldn`t be parsed " + e.getMessage());
                }

                System.arraycopy(widths, 0, this.advances, iRunStart, widths.length);

                try {
                    AlertDialogBuilderFactory.measureWidths(decoration.fallbackFont, decoration.fontSize, text, iRunStart, iRunEnd, widths);
                } catch (Exception e) {
                    logger.warning("metrics couldn`t be parsed " + e.getMessage());
                }

                System.arraycopy(widths, 0, this.offsets, iRunStart, widths.length);
            }

            if(this.runAccess.isLeftAlignRun(runs[iXRun])) {
                this.hasLeftAlign = true;
                this.leftAlignRun = iXRun;
            }

            int iXLead = -1;
            if(this.leftAlignRun != Integer.MAX_VALUE) {
                iXLead = this.runAccess.getRunStart(runs[this.leftAlignRun]);
            }

            // Repeats the alignTabs placement with two differences: the target always subtracts
            // runWidth regardless of hasLeftAlign, and the same-alignment case adds the overshoot
            // to tabGap instead of using tabGap alone.
            if(iXLead != -1 && iXRun >= this.leftAlignRun) {
                int idx = this.leftAlignRun;
                // During measurement from the constructor or setText, the table holds only the
                // sentinel at offset 0, so leadingWidth is measured from the start of the text.
                int runCharStart = this.getLineStart(this.lines.length - 1);
                if(runCharStart >= 0) {
                    float leadingWidth = 0.0F;

                    for(; runCharStart < this.advances.length && runCharStart != iXLead; ++runCharStart) {
                        leadingWidth += this.advances[runCharStart];
                    }

                    float tabGap = (float)this.maxWidth - this.paragraphStyle.getIndent(true, this.width, this.paragraphMargin);
                    if(!this.runAccess.getAlignment(runs[idx]).equals("left")) {
                        int runCharEnd = text.length();
                        int myi = -1;

                        for(int j = idx + 1; j < runs.length; ++j) {
                            if(this.runAccess.isLeftAlignRun(runs[j])) {
                                myi = j;
                                break;
                            }
                        }

                        if(myi != -1) {
                            runCharEnd = this.runAccess.getRunStart(runs[myi]);
                        }

                        float runWidth = 0.0F;

                        for(int j = iXLead + 1; j < runCharEnd; ++j) {
                            runWidth += this.advances[j];
                        }

                        float tabPosition;
                        if(this.runAccess.getAlignment(runs[idx]).equals("center")) {
                            if(this.runAccess.getMarginMode(runs[idx]).equals("margin")) {
                                tabPosition = (this.paragraphStyle.getIndent(true, this.width, this.paragraphMargin) + tabGap - runWidth) / 2.0F;
                                leadingWidth += this.paragraphStyle.getIndent(true, this.width, this.paragraphMargin);
                            } else {
                                tabPosition = (tabGap - runWidth) / 2.0F;
                            }
                        } else {
                            tabPosition = tabGap - runWidth;
                        }

                        float oldAdvance = -1.0F;
                        if(!this.hasLeftAlign) {
                            oldAdvance = this.advances[iXLead];
                        }

                        if(!(tabPosition < 0.0F) && !(tabPosition - leadingWidth <= 0.0F)) {
                            this.advances[iXLead] = tabPosition - leadingWidth;
                        } else if(this.hasSameAlignmentRun(idx) && tabPosition - leadingWidth <= 0.0F) {
                            this.advances[iXLead] = Math.abs(tabPosition - leadingWidth) + tabGap;
                        } else if(tabPosition > 0.0F && tabPosition - leadingWidth < 0.0F) {
                            this.advances[iXLead] = tabPosition;
                        } else {
                            this.advances[iXLead] = 0.0F;
                        }

                        if(oldAdvance != -1.0F) {
                            this.leadingAdjust = oldAdvance - this.advances[iXLead];
                        }
                    } else if(leadingWidth > 0.0F) {
                        if(this.hasLeftAlign) {
                            this.advances[iXLead] = tabGap - leadingWidth;
                        }
                    } else {
                        this.advances[iXLead] = 0.0F;
                    }

                    this.hasLeftAlign = false;
                }
            }
        }

    }

    /**
     * Finds the nearest flagged run before runIndex and reports whether its alignment string
     * equals that of leftAlignRun; false if there is none. Both callers pass leftAlignRun, so the
     * two sides refer to the same run.
     */
    private boolean hasSameAlignmentRun(int runIndex) {
        int i;
        for(i = runIndex - 1; i >= 0 && !this.runAccess.isLeftAlignRun(this.runs[i]); --i) {
            ;
        }

        if(i == -1) {
            return false;
        } else {
            String valuea = this.runAccess.getAlignment(this.runs[this.leftAlignRun]);
            String valueb = this.runAccess.getAlignment(this.runs[i]);
            boolean ret = valuea.equals(valueb);
            return ret;
        }
    }

    /**
     * Only space and tab count here; newline is handled separately by layoutText.
     */
    private static boolean isSpaceOrTab(char ch) {
        return ch == 32 || ch == 9;
    }

    /**
     * Any character code of 1424 or above sends the text through resolveBidi; empty text counts as
     * left-to-right only.
     */
    private static boolean isLtrOnly(CharSequence text) {
        int cCh = text.length();

        for(int i = 0; i < cCh; ++i) {
            if(text.charAt(i) >= 1424) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns {drop cap x, text start x} in the shared tmpPosition. Alignments 0 and 3 start at
     * the indent, capped by getAvailableWidth. Alignment 1 ends the line at maxWidth minus the
     * trailing margin. Alignment 2 centres the line between the indent and that right edge; e.g.
     * indent 20, right edge 220 and line width 100 give 70. Other values leave 0.
     */
    private float[] getLineOffsets(int lineNo) {
        float leadingMargin = this.getLeadingMargin(lineNo);
        float indent = this.paragraphStyle.getIndent(lineNo == 0, this.width, this.getAvailableWidth());
        float trailingMargin = this.paragraphStyle.getTrailingMargin(this.width);
        float xRight = (float)this.maxWidth - trailingMargin;
        float lineWidth = this.lines[lineNo].width;
        float dx = 0.0F;
        // x is the tab-snapped start of the first line minus the capped indent. For alignments 1
        // and 2, the drop cap is placed x to the left of the computed text start. For 0 and 3, it
        // stays at the capped indent while the text moves right by x.
        if(lineNo == 0 && this.paragraphStyle.dropCap != null) {
            float dxDropCap = Math.min(indent, this.getAvailableWidth());
            float x = this.getTabStop(leadingMargin + dxDropCap, this.width) - dxDropCap;
            switch(this.alignment) {
                case 0:
                case 3:
                    dx = indent + x;
                    break;
                case 1:
                    dx = xRight - lineWidth;
                    dxDropCap = dx - x;
                    break;
                case 2:
                    dx = (indent + xRight + x) / 2.0F - lineWidth / 2.0F;
                    dxDropCap = dx - x;
                    break;
                default:
                    break;
            }

            this.tmpPosition[0] = Math.min(dxDropCap, this.getAvailableWidth());
            this.tmpPosition[1] = dx;
            return this.tmpPosition;
        } else {
            switch(this.alignment) {
                case 0:
                case 3:
                    dx = Math.min(indent, this.getAvailableWidth());
                    break;
                case 1:
                    dx = xRight - lineWidth;
                    break;
                case 2:
                    dx = (indent + xRight) / 2.0F - lineWidth / 2.0F;
                    break;
                default:
                    break;
            }

            this.tmpPosition[0] = dx;
            this.tmpPosition[1] = dx;
            return this.tmpPosition;
        }
    }

    private short[] getLineLevels(int lineNo) {
        return this.lines[lineNo].levels;
    }

    // Simplified bidi resolution on the directionality classes; returns {paragraph direction, mirrored flag}
    private static short[] resolveBidi(char[] textChars, byte[] levels, int cCh) {
        AndroidCharacter.getDirectionalities(textChars, levels, cCh + 0);
        int count = cCh + 0;
        int direction;
        int first = 0;

        // paragraph direction comes from the first strong character
        while(true) {
            if(first >= cCh) {
                direction = 1;
                break;
            }

            byte dir = levels[first + 0];
            // A first entry of 0 gives direction 1 and base level 0; a 1 gives direction -1 and
            // base level 1. Text containing neither is treated as direction 1.
            if(dir == 0) {
                direction = 1;
                break;
            }

            if(dir == 1) {
                direction = -1;
                break;
            }

            ++first;
        }

        int baseLevel;
        if(direction == 1) {
            baseLevel = 0;
        } else {
            baseLevel = 1;
        }

        for(int i = 0; i < count; ++i) {
            // Entries of 8 copy the previous resolved entry, or the base level at index 0.
            if(levels[i] == 8) {
                if(i == 0) {
                    levels[i] = (byte)baseLevel;
                } else {
                    levels[i] = levels[i - 1];
                }
            }
        }

        byte lastStrong = (byte)baseLevel;

        for(int i = 0; i < count; ++i) {
            byte dir = levels[i];
            // Tracks the last entry among 0, 1 and 2; a 3 that follows a 2 becomes 6. The next
            // pass then turns every 2 into 1.
            if(dir != 0 && dir != 1 && dir != 2) {
                if(dir == 3 && lastStrong == 2) {
                    levels[i] = 6;
                }
            } else {
                lastStrong = dir;
            }
        }

        for(int i = 0; i < count; ++i) {
            if(levels[i] == 2) {
                levels[i] = 1;
            }
        }

        // single separators between two numbers take the numbers' type
        for(int i = 1; i < count - 1; ++i) {
            byte dir = levels[i];
            byte prev = levels[i - 1];
            byte next = levels[i + 1];
            if(dir == 4) {
                if(prev == 3 && next == 3) {
                    levels[i] = 3;
                }
            } else if(dir == 7) {
                if(prev == 3 && next == 3) {
                    levels[i] = 3;
                }

                if(prev == 6 && next == 6) {
                    levels[i] = 6;
                }
            }
        }

        boolean afterNumber = false;

        // Forward pass: a run of 5s directly after a 3 becomes 3 as well.
        for(int i = 0; i < count; ++i) {
            byte dir = levels[i];
            if(dir == 3) {
                afterNumber = true;
            } else if(dir == 5 && afterNumber) {
                levels[i] = 3;
            } else {
                afterNumber = false;
            }
        }

        boolean beforeNumber = false;

        // Backward pass: 5s directly before a 3 become 3, and the remaining 5s become 13, as do 4,
        // 7, 10 and 11. Example: 5 5 3 becomes 3 3 3, while 5 0 becomes 13 0.
        for(int i = count - 1; i >= 0; --i) {
            byte dir = levels[i];
            if(dir == 3) {
                beforeNumber = true;
            } else if(dir == 5) {
                if(beforeNumber) {
                    levels[i] = 3;
                } else {
                    levels[i] = 13;
                }
            } else {
                beforeNumber = false;
                if(dir == 4 || dir == 7 || dir == 10 || dir == 11) {
                    levels[i] = 13;
                }
            }
        }

        byte prevStrong = (byte)baseLevel;

        // Each remaining 3 takes the value of the last entry that was the base level, 0 or 1.
        for(int i = 0; i < count; ++i) {
            byte dir = levels[i];
            if(dir == baseLevel || dir == 0 || dir == 1) {
                prevStrong = dir;
            }

            if(dir == 3) {
                levels[i] = prevStrong;
            }
        }

        // neutrals take the surrounding direction if both sides agree, else the base level
        byte prevDir = (byte)baseLevel;

        for(int i = 0; i < count; ++i) {
            byte dir = levels[i];
            // Other values count as neutral. The stretch up to the next 0 or 1 is found, where a 3
            // or 6 stops it and counts as 1, and the end of text counts as the base level. That
            // stretch is then resolved as the comment above describes, and the index jumps past
            // it. A 3 or 6 itself sets prevDir to 1.
            if(dir != 0 && dir != 1) {
                if(dir != 3 && dir != 6) {
                    int next = i + 1;
                    byte nextDir = (byte)baseLevel;

                    for(; next < count; ++next) {
                        nextDir = levels[next];
                        if(nextDir == 0 || nextDir == 1) {
                            break;
                        }

                        if(nextDir == 3 || nextDir == 6) {
                            nextDir = 1;
                            break;
                        }
                    }

                    for(; i < next; ++i) {
                        if(nextDir == prevDir) {
                            levels[i] = prevDir;
                        } else {
                            levels[i] = (byte)baseLevel;
                        }
                    }

                    i = next - 1;
                    continue;
                }

                prevDir = 1;
            } else {
                prevDir = dir;
            }
        }

        // Tabs are forced to the base level after neutral resolution.
        for(int i = 0; i < count; ++i) {
            if(textChars[i] == '\t') {
                levels[i] = (byte)baseLevel;
            }
        }

        boolean mirrored = false;

        // Each maximal run of 1s is passed to AndroidCharacter.mirror, which changes textChars in
        // place and reports whether anything changed.
        for(int i = 0; i < count; ++i) {
            if(levels[i] == 1) {
                int end;
                for(end = i; end < count && levels[end] == 1; ++end) {
                    ;
                }

                if(AndroidCharacter.mirror(textChars, i, end - i)) {
                    mirrored = true;
                }

                i = end - 1;
            }
        }

        // Element 0 is the paragraph direction (1 or -1); element 1 is 1 if any character was
        // mirrored.
        return new short[]{(short)direction, (short)(mirrored?1:0)};
    }

    /**
     * Returns the first stop whose truncated position / 20, times width, lies beyond offset, or
     * the next grid point if none does. The comparison truncates but the returned position does
     * not, so a stop chosen by its truncated position is returned at its exact one.
     */
    private float getTabStop(float offset, float width) {
        Tab nextTab = null;
        if(this.tabs != null) {
            Tab[] tabs = this.tabs;
            int count = tabs.length;

            for(int i = 0; i < count; ++i) {
                Tab tab = tabs[i];
                if(offset < (float)((int)((float)tab.getPosition() / 20.0F)) * width && (tab.isLeft() || tab.isRight() || tab.isCenter() || tab.isDecimal())) {
                    nextTab = tab;
                    break;
                }
            }
        }

        if(nextTab == null) {
            return snapToGrid(offset, width);
        } else {
            return (float)nextTab.getPosition() / 20.0F * width;
        }
    }

    /**
     * Writes half the per-index difference of the two arrays; e.g. a primary width of 10 and a
     * fallback width of 6 give 2. layoutText passes offsets as both input and output, which works
     * because each index is read before it is written.
     */
    static void computeHalfDeltas(float[] fullAdvances, float[] partialAdvances, float[] outHalfDeltas) {
        for(int i = 0; i < fullAdvances.length; ++i) {
            outHalfDeltas[i] = (fullAdvances[i] - partialAdvances[i]) / 2.0F;
        }

    }

    /**
     * Returns paragraphMargin unchanged when it reaches maxWidth. Otherwise it rounds the margin
     * down to a whole number of grid steps (snapUnit * width); with width 1 and step U, a margin
     * of 2.5U gives 2U.
     */
    private float getAvailableWidth() {
        if(this.paragraphMargin >= (float)this.maxWidth) {
            return this.paragraphMargin;
        } else {
            float realWidth = (float)((int)(this.paragraphMargin / this.width / snapUnit)) * snapUnit * this.width;
            return realWidth;
        }
    }

    /**
     * Moves an offset that lands on the low half of a surrogate pair back to its high half, so
     * hit-testing does not split the pair. Offset 0 and offsets not on a low surrogate are
     * returned unchanged. Because charAt is called on it, the offset must be below the text
     * length.
     */
    private int adjustSurrogate(int iCh) {
        if(iCh == 0) {
            iCh = 0;
        } else {
            char ch = this.source.charAt(iCh);
            if(ch >= '\udc00' && ch <= '\udfff') {
                char chPrev = this.source.charAt(iCh - 1);
                if(chPrev >= '\ud800' && chPrev <= '\udbff') {
                    --iCh;
                }
            }

            CharSource itb = this.source;
        }

        return iCh;
    }

    /**
     * Only the first line with a drop cap has a leading margin: the drop cap's leading width at
     * this layout width.
     */
    private float getLeadingMargin(int lineNo) {
        return lineNo == 0 && this.paragraphStyle.dropCap != null?this.paragraphStyle.dropCap.getLeadingWidth(this.width):0.0F;
    }

    private float getLineDescent(int lineNo) {
        return this.lines[lineNo].descent;
    }

    /**
     * Width a justified line must fill: maxWidth minus that line's indent and the trailing margin.
     */
    private float getJustifyWidth(int lineNo) {
        return (float)this.maxWidth - this.paragraphStyle.getIndent(lineNo == 0, this.width, this.getAvailableWidth()) - this.paragraphStyle.getTrailingMargin(this.width);
    }

    private float getLineWidthFor(int lineNo) {
        float indent = this.computeIndent(this.paragraphStyle, lineNo, this.width, this.getAvailableWidth());
        float trailingMargin = this.paragraphStyle.getTrailingMargin(this.width);
        float width = (float)this.maxWidth - indent - trailingMargin;
        return width;
    }

    public final float getLayoutWidth() {
        return this.width;
    }

    /**
     * Returns the x of a caret before offset iSrcCh. Except on the last line, trailing spaces and
     * tabs are trimmed from the line end, and a trailing newline is dropped as well. The run
     * lengths are walked cumulatively. In the run holding the offset, the caret adds the prefix
     * width for runs whose parity matches the paragraph direction (even for 1, odd for -1), or the
     * run width minus the prefix for the others.
     */
    public final float getHorizontalPosition(int iSrcCh) {
        int iLine = this.getLineForOffset(iSrcCh);
        int iStartCh = this.getLineStart(iLine);
        int iCh = this.getLineStart(iLine);
        int iLineEnd = this.getLineStart(iLine + 1);

        while(iLine != this.lines.length - 1 - 1 && iLineEnd > iCh) {
            char ch = this.source.charAt(iLineEnd - 1);
            if(ch == 10) {
                --iLineEnd;
                break;
            }

            if(ch != 32 && ch != 9) {
                break;
            }

            --iLineEnd;
        }

        short paraDir = this.getLineDirection(iLine);
        short[] levels = this.getLineLevels(iLine);
        CharSource itb = this.source;
        // trailingEdge flips before each run, so alternate runs accept an offset exactly at their
        // end: the first, third and so on for direction 1, and the second, fourth and so on for
        // -1.
        boolean trailingEdge = false;
        if(paraDir == -1) {
            trailingEdge = true;
        }

        int runOffset = 0;
        int cRun = 0;
        float caret = 0.0F;

        // Example: a single-run line "abc" starting at offset 0, with advances of 10 and text
        // starting at x 5, puts offset 2 at 25.
        while(cRun < levels.length) {
            trailingEdge = !trailingEdge;
            int cchRun = levels[cRun] + runOffset;
            if(cchRun > iLineEnd - iStartCh) {
                cchRun = iLineEnd - iStartCh;
            }

            if(iSrcCh < iStartCh + cchRun || trailingEdge && iSrcCh <= iStartCh + cchRun) {
                if(paraDir == 1 && (cRun & 1) == 0) {
                    caret += this.sumAdvances(iStartCh + runOffset, iSrcCh);
                    break;
                }

                if(paraDir == -1 && (cRun & 1) != 0) {
                    caret -= this.sumAdvances(iStartCh + runOffset, iSrcCh);
                    break;
                }
            }

            float runWidth = this.sumAdvances(iStartCh + runOffset, iStartCh + cchRun);
            if(iSrcCh < iStartCh + cchRun || trailingEdge && iSrcCh <= iStartCh + cchRun) {
                if(paraDir == 1) {
                    caret += runWidth - this.sumAdvances(iStartCh + runOffset, iSrcCh);
                    break;
                }

                if(paraDir == -1) {
                    caret -= runWidth - this.sumAdvances(iStartCh + runOffset, iSrcCh);
                    break;
                }
            }

            ++cRun;
            caret = paraDir == -1?caret - runWidth:caret + runWidth;
            runOffset = cchRun;
        }

        // Offsets beyond the trimmed end add the width of the trimmed characters in the
        // paragraph's direction.
        if(iSrcCh > iLineEnd) {
            if(paraDir == -1) {
                caret -= this.sumAdvances(iLineEnd, iSrcCh);
            } else {
                caret += this.sumAdvances(iLineEnd, iSrcCh);
            }
        }

        // The caret is measured from the line's text start for direction 1, and leftward from
        // maxWidth minus that start for -1.
        float xStartDX;
        if(paraDir == 1) {
            if(this.getLineDirection(iLine) == 1) {
                xStartDX = this.getLineOffsets(iLine)[1];
            } else {
                xStartDX = 0.0F;
            }
        } else if(this.getLineDirection(iLine) == -1) {
            xStartDX = (float)this.maxWidth - this.getLineOffsets(iLine)[1];
        } else {
            xStartDX = (float)this.maxWidth;
        }

        return xStartDX + caret;
    }

    /**
     * Fills rect with the full-width band from this line's top to the next line's top, and returns
     * getLineWidth: the next top minus this line's descent.
     */
    public final float getLineBounds(int iLine, RectF rect) {
        if(rect != null) {
            rect.left = 0.0F;
            rect.top = this.getLineTop(iLine);
            rect.right = (float)this.maxWidth;
            rect.bottom = this.getLineTop(iLine + 1);
        }

        float lineHeight = this.getLineWidth(iLine);
        return lineHeight;
    }

    /**
     * Draws lines [iLineFrom, iLineTo) and returns the height they span, top of iLineTo minus top
     * of iLineFrom; that height is returned even when nothing is drawn. Each line is split at run
     * boundaries, where the paint is rebuilt from basePaint and both stylers, and at tabs, which
     * only add their advance to x. drawRun draws each piece, starting from the line's offset in
     * getLineOffsets.
     */
    public final float drawLines(Canvas c, SpanStyler spanStyler, int iLineFrom, int iLineTo) {
        float yBottom = this.getLineTop(iLineFrom);
        float yTop = this.getLineTop(iLineTo - 1 + 1);
        if(!this.isPlainText()) {
            this.workPaint.set(basePaint);
            // The run index is found once and carried from line to line; it is searched again only
            // when a line starts outside the carried run.
            int iXRun = this.findRunIndex(this.source, this.getLineStart(iLineFrom), this.runs);

            for(int iLine = iLineFrom; iLine < iLineTo; ++iLine) {
                int lineStartCh = this.getLineStart(iLine);
                int runStart = this.runAccess.getRunStart(this.runs[iXRun]);
                int runEnd = iXRun < this.runs.length - 1?this.runAccess.getRunStart(this.runs[iXRun + 1]):this.source.charCount;
                iXRun = runStart <= lineStartCh && lineStartCh < runEnd?iXRun:this.findRunIndex(this.source, lineStartCh, this.runs);
                float[] oa = this.getLineOffsets(iLine);
                float xLeft = oa[1];
                if(iLine == 0 && this.paragraphStyle.dropCap != null) {
                    float dropCapX = oa[0];
                    this.paragraphStyle.dropCap.draw(dropCapX, this.getLineTop(iLine), this.getLineWidth(iLine), this.getLineTop(iLine + 1), this.width, c, this.workPaint, spanStyler);
                }

                int iStartCh = this.getLineStart(iLine);
                int iEndCh = this.getLineStart(iLine + 1);
                // A trailing newline is not drawn.
                if(iEndCh > iStartCh && this.source.charAt(iEndCh - 1) == 10) {
                    --iEndCh;
                }

                float wrapWidth = this.getLineWidth(iLine);
                int runLimit = -1;
                if(glyphOffsets.length < this.source.length() * 2) {
                    glyphOffsets = new float[this.source.length() * 2];
                }

                int segEnd;
                for(; iStartCh < iEndCh; iStartCh = segEnd) {
                    ReplacementSpan repl = null;
                    if(runLimit == -1) {
                        Object[] runs = this.runs;
                        runLimit = this.source.length();
                        if(runs == null) {
                            throw new IllegalArgumentException("runs cannot be null");
                        }

                        if(iXRun > runs.length - 1) {
                            throw new IllegalArgumentException("iXRun is invalid: " + iXRun + ", runs.count: " + runs.length);
                        }

                        if(iXRun != runs.length - 1) {
                            runLimit = this.runAccess.getRunStart(runs[iXRun + 1]);
                        }

                        this.workPaint.set(basePaint);
                        SpanStyler.applyStyle(this.workPaint, this.runs[iXRun], this.runAccess, this.width, this.decoration);
                        spanStyler.applyStyle(this.workPaint, this.runs[iXRun], this.runAccess, this.decoration);
                        repl = this.runAccess.getReplacement(this.runs[iXRun]);
                    }

                    // A run ending inside this line advances iXRun, so the next piece is restyled
                    // for the following run. Otherwise the piece runs to the line end and the run
                    // carries over to the next line.
                    if(runLimit <= iEndCh) {
                        ++iXRun;
                        segEnd = runLimit;
                        runLimit = -1;
                    } else {
                        segEnd = iEndCh;
                    }

                    for(int i = iStartCh; i < segEnd; ++i) {
                        if(this.source.charAt(i) == '\t') {
                            if(iStartCh < i) {
                                xLeft += this.drawRun(c, xLeft, wrapWidth, iLine, repl, iStartCh, i, glyphOffsets, this.decoration);
                            }

                            xLeft += this.advances[i];
                            iStartCh = i + 1;
                        }
                    }

                    if(iStartCh < segEnd) {
                        xLeft += this.drawRun(c, xLeft, wrapWidth, iLine, repl, iStartCh, segEnd, glyphOffsets, this.decoration);
                    }
                }
            }
        }

        return yTop - yBottom;
    }

    public final int getMaxWidth() {
        return this.maxWidth;
    }

    public final int getLineForY(float yPosition) {
        int iLower = 0;
        int iUpper = this.lines.length - 1 - 1;

        while(iLower <= iUpper) {
            int iMid = iLower + iUpper >> 1;
            float yTop = this.getLineTop(iMid);
            float yBottom = this.getLineTop(iMid + 1);
            if(yTop <= yPosition && yPosition < yBottom) {
                return iMid;
            }

            if(yTop > yPosition) {
                iUpper = iMid - 1;
            }

            if(yPosition >= yBottom) {
                iLower = iMid + 1;
            }
        }

        if(iLower >= this.lines.length - 1) {
            iLower = this.lines.length - 1 - 1;
        }

        return iLower;
    }

    public final int getLineForOffset(int srcOffset) {
        int iLower = 0;
        int iUpper = this.lines.length - 1 - 1;

        while(iLower <= iUpper) {
            int savedIUpper = iLower + iUpper >> 1;
            int start = this.getLineStart(savedIUpper);
            float end = (float)this.getLineStart(savedIUpper + 1);
            if((float)start <= (float)srcOffset && (float)srcOffset < end) {
                return savedIUpper;
            }

            if((float)start > (float)srcOffset) {
                iUpper = savedIUpper - 1;
            }

            if((float)srcOffset >= end) {
                iLower = savedIUpper + 1;
            }
        }

        if(iLower >= this.lines.length - 1) {
            iLower = this.lines.length - 1 - 1;
        }

        return iLower;
    }

    /**
     * Returns the offset on a line whose caret x is closest to horz. Within each run, a binary
     * search finds the first offset whose position, signed by the run's direction (even runs 1,
     * odd -1), reaches horz. That offset and the following one are compared, and the run's start
     * is also considered. On every line but the last, iLineMax excludes the line's final
     * character.
     */
    public final int getOffsetForHorizontal(int line, float horz) {
        int iLineMax = this.getLineStart(line + 1) - 1;
        int iRunStart = this.getLineStart(line);
        short[] levels = this.getLineLevels(line);
        if(line == this.lines.length - 1 - 1) {
            ++iLineMax;
        }

        float bestDist = Math.abs(this.getHorizontalPosition(iRunStart) - horz);
        int iRun = 0;
        int iBestCh = iRunStart;

        while(iRun < levels.length) {
            int iRunEnd = levels[iRun] + iRunStart;
            int dir;
            if((iRun & 1) == 0) {
                dir = 1;
            } else {
                dir = -1;
            }

            if(iRunEnd > iLineMax) {
                iRunEnd = iLineMax;
            }

            // The search keeps the answer between the run start and run end and narrows until the
            // two bounds are adjacent.
            int iLower = iRunStart + 1 - 1;
            int iUpper = iRunEnd - 1 + 1;

            while(iUpper - iLower > 1) {
                int iMid = (iUpper + iLower) / 2;
                if(this.getHorizontalPosition(this.adjustSurrogate(iMid)) * (float)dir >= (float)dir * horz) {
                    iUpper = iMid;
                    continue;
                }

                iLower = iMid;
            }

            if(iLower < iRunStart + 1) {
                iLower = iRunStart + 1;
            }

            if(iLower < iRunEnd) {
                int iCh = this.adjustSurrogate(iLower);
                float dist = Math.abs(this.getHorizontalPosition(iCh) - horz);
                int iAfter = TextUtils.getOffsetAfter(this.source, iCh);
                float afterDist;
                if(iAfter >= iRunEnd || !((afterDist = Math.abs(this.getHorizontalPosition(iAfter) - horz)) < dist)) {
                    afterDist = dist;
                    iAfter = iCh;
                }

                if(afterDist < bestDist) {
                    bestDist = afterDist;
                    iBestCh = iAfter;
                }
            }

            float startDist = Math.abs(this.getHorizontalPosition(iRunStart) - horz);
            if(startDist < bestDist) {
                bestDist = startDist;
            } else {
                // When the run start is not closer, iRunStart temporarily holds the best offset,
                // which the next statement copies back into iBestCh; the next run starts at
                // iRunEnd either way.
                iRunStart = iBestCh;
            }

            ++iRun;
            iBestCh = iRunStart;
            iRunStart = iRunEnd;
        }

        // The line's last offset wins only if it is strictly closer than the best found so far.
        return !(Math.abs(this.getHorizontalPosition(iLineMax) - horz) < bestDist)?iBestCh:iLineMax;
    }

    /**
     * Integer version of getLineBounds; the int casts truncate the tops and the returned value.
     */
    public final int getLineBoundsRect(int iLine, Rect rect) {
        if(rect != null) {
            rect.left = 0;
            rect.top = (int)this.getLineTop(iLine);
            rect.right = this.maxWidth;
            rect.bottom = (int)this.getLineTop(iLine + 1);
        }

        int lineHeight = (int)this.getLineWidth(iLine);
        return lineHeight;
    }

    /**
     * Draws only the lines intersecting the canvas clip, clamped to [0, total height], and returns
     * how many lines were drawn. An empty clip draws nothing and returns 0.
     */
    public final int drawVisibleLines(Canvas c, SpanStyler spanStyler) {
        if(!c.getClipBounds(this.clipBounds)) {
            return 0;
        } else {
            float yTop = (float)this.clipBounds.top < 0.0F?0.0F:(float)this.clipBounds.top;
            float yBottom = (float)this.clipBounds.bottom > this.getLineTop(this.lines.length - 1)?this.getLineTop(this.lines.length - 1):(float)this.clipBounds.bottom;
            int iFirstLine = this.getLineForY(yTop);
            int iLastLine = this.getLineForY(yBottom);
            this.drawLines(c, spanStyler, iFirstLine, iLastLine + 1);
            return iLastLine - iFirstLine + 1;
        }
    }

    public final ParagraphStyle2 getParagraphStyle() {
        return this.paragraphStyle;
    }

    /**
     * Replaces the text and lays it out again with the same runs, tabs, styles and widths. The
     * line table and the arrays are rebuilt, while leftAlignRun, hasLeftAlign and leadingAdjust
     * keep their values from the previous layout.
     */
    public final void setText(String text) {
        LineInfo lineInfo = new LineInfo((byte) 0);
        lineInfo.start = 0;
        lineInfo.top = 0.0F;
        this.lines = new LineInfo[]{lineInfo};
        this.source = new CharSource(text.toCharArray());
        this.advances = this.source.length() > 0?new float[this.source.length()]:ArrayUtils.EMPTY_FLOATS;
        this.offsets = this.source.length() > 0?new float[this.source.length()]:ArrayUtils.EMPTY_FLOATS;
        SpanStyler spanStyler = this.spanStyler;
        this.layoutText();
    }

    /**
     * True for empty text without a drop cap; drawLines then draws nothing.
     */
    public final boolean isPlainText() {
        return this.source.charCount == 0 && this.paragraphStyle.dropCap == null;
    }

    public final char[] getChars() {
        return this.source.toCharArray();
    }

    public final Object[] getRuns() {
        return this.runs;
    }

    public final float getTotalHeight() {
        return this.getLineTop(this.lines.length - 1);
    }

    public final float getLineBottom(int iLine) {
        return this.getLineTop(iLine + 1);
    }

    public final int getAlignment() {
        return this.alignment;
    }

    public final int getLineEnd(int iLine) {
        return this.getLineStart(iLine + 1);
    }

    /**
     * Next line's top minus this line's descent, the y that drawLines passes to drawRun as the
     * text bottom.
     */
    public final float getLineWidth(int iLine) {
        return this.getLineTop(iLine + 1) - this.getLineDescent(iLine);
    }

    /**
     * The sentinel entry is not counted.
     */
    public final int getLineCount() {
        return this.lines.length - 1;
    }

    public final int getLineStart(int iLine) {
        return this.lines[iLine].start;
    }

    public final float getLineTop(int iLine) {
        return this.lines[iLine].top;
    }

    static {
        // Static defaults: the grid step, the shared run-length tables, empty glyph scratch, and
        // basePaint with the same anti-alias, subpixel and dither flags as each instance's
        // workPaint, so copying it with set keeps those flags.
        grayPaint.setColor(-7829368);
        fontAscentScale = 1.2505972F;
        snapUnit = 35.45F;
        singleRunLevels = new short[]{32767};
        boundaryRunLevels = new short[]{0, 32767};
        basePaint = new TextPaint();
        basePaint.setAntiAlias(true);
        basePaint.setSubpixelText(true);
        basePaint.setDither(true);
        glyphOffsets = ArrayUtils.EMPTY_FLOATS;
        tmpRect = new RectF();
    }
}
