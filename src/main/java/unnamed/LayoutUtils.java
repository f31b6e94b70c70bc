/*
 * Static helpers for laying out and editing word-document paragraphs. createLayout turns a
 * paragraph's chars and character runs into a TextLayout, and justifyDefault reads each
 * XCharacterRun's formatting for it. drawSelection later reads such a layout back to paint
 * selection highlights. The list and indent helpers replace a paragraph's list or indentation
 * properties in place. The cursor-line helpers ask the page control of the app instance where the
 * cursor stands. Each draw helper swaps the paint's settings and restores them afterwards.
 */
package unnamed;

import org.apache.poi.xwpf.usermodel.IndentationProperties;
import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XParagraphProperties;

import com.qo.android.spans.QOAlignmentSpan;

/** Lays out the paragraphs of word documents with TextLayout. */
public final class LayoutUtils {

    /** Fills a rectangle (left, top, width, height) in the colour with the paint's other settings. */
    public static void drawRect(float left, float top, float width, float height, android.graphics.Canvas canvas,
            android.graphics.Paint paint, int color) {
        // The colour is saved and put back so the caller's paint is unchanged; drawLine and
        // drawRoundedRect follow the same pattern.
        int old = paint.getColor();
        paint.setColor(color);
        canvas.drawRect(left, top, left + width, top + height, paint);
        paint.setColor(old);
    }

    /** Whether a block holds no text to select: no paragraph, or an empty one. */
    public static boolean isSkippable(org.apache.poi.xwpf.model.XPOIBlock block) {
        // A null block is not a paragraph, so it also counts as skippable, as does a paragraph
        // whose text has length 0.
        return !(block instanceof XParagraph) || ((XParagraph) block).getText().length() == 0;
    }

    /** Whether the paragraph sets a line spacing of its own. */
    public static boolean hasLineWidth(XParagraph paragraph) {
        // A spacing of zero or less counts as not set.
        return paragraph.getProperties().getLineSpacing() > 0;
    }

    /** The list definition of the paragraph's list in the open document, or null. */
    private static org.apache.poi.xwpf.model.AbstractNumbering listOf(XParagraph paragraph) {
        // Looks the definition up in the document currently open in the app's page control; a null
        // paragraph returns null before that lookup.
        return paragraph == null ? null : com.qo.android.quickword.Quickword.getInstance().getPageControl().getDocument().getListDefinition(paragraph);
    }

    /** The list kind of the paragraph: 0 none, 1 bullets, 101 numbering. */
    public static int getListStyle(XParagraph paragraph) {
        org.apache.poi.xwpf.model.AbstractNumbering list = listOf(paragraph);
        // A definition with no levels counts as no list.
        if (list == null || list.getLevels().isEmpty()) {
            return 0;
        }
        // Only level 0 decides: a "bullet" first level gives 1, and any other format, such as
        // "decimal", gives 101.
        return "bullet".equals(list.getLevel(0).getFormat()) ? 1 : 101;
    }

    /** The outline numbering of the paragraph: 201 for a numbered list of several levels, else 0. */
    public static int getNumberingStyle(XParagraph paragraph) {
        org.apache.poi.xwpf.model.AbstractNumbering list = listOf(paragraph);
        // For example, a three-level list whose first level is "decimal" gives 201; a one-level
        // numbered list or any bullet list gives 0.
        return list != null && list.getLevels().size() > 1 && !"bullet".equals(list.getLevel(0).getFormat()) ? 201 : 0;
    }

    /** A list definition of one level: bullets for kinds below 101, numbers ("1.") from 101. */
    public static org.apache.poi.xwpf.model.AbstractNumbering createAbstractNumbering(int kind) {
        org.apache.poi.xwpf.model.AbstractNumbering definition = new org.apache.poi.xwpf.model.AbstractNumbering();
        org.apache.poi.xwpf.model.XListLevel level = new org.apache.poi.xwpf.model.XListLevel();
        // The cut lies above 100, so kind 100 still makes bullets and 101 makes numbers.
        level.setFormat(kind > 100 ? "decimal" : "bullet");
        // For numbers the level text "%1." puts the first level's counter before a period; for
        // bullets it is the bullet character.
        level.setText(kind > 100 ? "%1." : "\u2022");
        definition.addLevel(level);
        return definition;
    }

    public static void removeNumbering(XParagraph paragraph) {
        paragraph.setList(null);
    }

    /** Whether the paragraph's list has no definition in the document: it indents as a plain paragraph. */
    public static boolean isSpecialList(XParagraph paragraph) {
        // True only when the paragraph names a list that the document has no definition for.
        return paragraph.getList() != null && listOf(paragraph) == null;
    }

    /** The colour of text that has none of its own ("auto"). */
    public static final int defaultColor = 0xFF000000;

    /** Reads XCharacterRun runs for a text layout. */
    public static final Justification justifyDefault = new Justification() {
        // Every run passed to this reader must be an XCharacterRun, or this cast throws
        // ClassCastException.
        private XCharacterProperties props(Object run) {
            return ((XCharacterRun) run).getProperties();
        }

        @Override
        public int getRunStart(Object run) {
            return ((XCharacterRun) run).startAt;
        }

        @Override
        public ReplacementSpan getReplacement(Object run) {
            // imageSpan may hold any object; only a ReplacementSpan is handed on, and anything
            // else gives null.
            Object span = props(run).imageSpan;
            return span instanceof ReplacementSpan ? (ReplacementSpan) span : null;
        }

        @Override
        public boolean isLeftAlignRun(Object run) {
            // This reader reports no alignment tabs, and the alignment and margin answers below
            // are fixed whatever the run.
            return false;
        }

        @Override
        public String getAlignment(Object run) {
            return "left";
        }

        @Override
        public String getMarginMode(Object run) {
            return "margin";
        }

        @Override
        public float getSpacingBefore(Object run) {
            // Gives the same effective font size as getFontSize.
            return props(run).effectiveFontSize;
        }

        @Override
        public boolean isBold(Object run) {
            // bold, italic, underlined and strikedThru are Boolean objects unboxed here, so a run
            // with one of them null throws NullPointerException.
            return props(run).bold.booleanValue();
        }

        @Override
        public boolean isItalic(Object run) {
            return props(run).italic.booleanValue();
        }

        @Override
        public String getFontName(Object run) {
            return props(run).typefaceFontName;
        }

        @Override
        public float getFontSize(Object run) {
            return props(run).effectiveFontSize;
        }

        @Override
        public int getColor(Object run) {
            // A null colour gives defaultColor; otherwise the stored RGB is made opaque, so
            // 0x336699 becomes 0xFF336699.
            return props(run).getColor() == null ? defaultColor : 0xFF000000 | props(run).color;
        }

        @Override
        public int getHighlight(Object run) {
            // Returned as stored, with no alpha added, unlike the text colour.
            return props(run).bgColor;
        }

        @Override
        public boolean isUnderline(Object run) {
            return props(run).underlined.booleanValue();
        }

        @Override
        public boolean isStrikeThrough(Object run) {
            return props(run).strikedThru.booleanValue();
        }

        // No vertical alignment gives 0, "subscript" gives 2, and any other value, such as
        // "superscript", gives 1.
        @Override
        public int getVerticalAlign(Object run) {
            // raised or lowered at two thirds of the size, as the page draws it
            return props(run).getVertAlign() == null ? 0 : "subscript".equals(props(run).getVertAlign()) ? 2 : 1;
        }
    };

    /** Reads the runs of a layout made to measure a paragraph: as for drawing. */
    public static final Justification justifyMeasuring = justifyDefault;

    /** A block takes no place in the layout: a paragraph all of whose text is hidden. */
    public static boolean isHidden(org.apache.poi.xwpf.model.XPOIBlock block) {
        // A block that is not a paragraph never counts as hidden; for paragraphs
        // BlockFactory.shouldSkip decides.
        return block instanceof XParagraph && BlockFactory.shouldSkip((XParagraph) block);
    }

    public static boolean isEmptyParagraph(XParagraph paragraph) {
        // Tests the paragraph's length rather than its text, unlike isSkippable.
        return paragraph.getLength() == 0;
    }

    /** The layout node of a table (BlockFactory's). */
    public static LayoutNode createTableLayout(org.apache.poi.xwpf.usermodel.XTable table, com.qo.android.quickword.Quickword app,
            TableSource source, ConversionContext ctx) {
        return BlockFactory.createTableBlock(table, app, source, ctx);
    }

    /**
     * Highlights the part of the selection from start to end that lies in the paragraph node of the
     * block at index, drawn at (x, y).
     */
    public static void drawSelection(LayoutNode node, TextPosition2 start, TextPosition2 end, com.qo.android.quickword.PageControl view,
            int index, android.graphics.Canvas canvas, float x, float y, android.graphics.Paint paint, TextPosition from, TextPosition to) {
        // Nodes that are not paragraphs, and blocks outside the selection's first and last block
        // index (both inclusive), draw nothing.
        if (!(node instanceof ParagraphNode) || index < start.getStartIndex(0) || index > end.getStartIndex(0)) {
            return;
        }
        TextLayout layout = ((ParagraphNode) node).getLayoutAt(node.getLineCount(), view.getScale());
        // The selection's own offsets apply only in its first and last block, and only when that
        // end is not nested. For example, from block 2 offset 5 to block 4 offset 3: block 2
        // highlights from 5 to its end, block 3 all of it, and block 4 from 0 to 3.
        int first = index == start.getStartIndex(0) && !start.isNested() ? start.getCursorPos() : 0;
        int last = index == end.getStartIndex(0) && !end.isNested() ? end.getCursorPos() : layout.getChars().length;
        // Both offsets map to lines so that a span over several lines is filled one line at a
        // time.
        int firstLine = layout.getLineForOffset(first);
        int lastLine = layout.getLineForOffset(last);
        int old = paint.getColor();
        // The paint's colour is swapped for a translucent highlight and put back after the loop.
        paint.setColor(0x603070C0);
        for (int line = firstLine; line <= lastLine; line++) {
            // Middle lines span the full layout width. Only the first line starts at the first
            // offset's x, and only the last ends at the last offset's x; a one-line span gets both
            // trims.
            float left = line == firstLine ? layout.getHorizontalPosition(first) : 0;
            float right = line == lastLine ? layout.getHorizontalPosition(last) : layout.getMaxWidth();
            // Layout positions are relative to the paragraph, so (x, y) moves each box onto the
            // canvas.
            canvas.drawRect(x + left, y + layout.getLineTop(line), x + right, y + layout.getLineBottom(line), paint);
        }
        paint.setColor(old);
    }

    /** Draws a line in the colour with the paint's other settings. */
    public static void drawLine(float x1, float y1, float x2, float y2, android.graphics.Canvas canvas, android.graphics.Paint paint, int color) {
        int old = paint.getColor();
        paint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setColor(old);
    }

    /** Fills a rectangle (left, top, width, height) with rounded corners in the colour. */
    public static void drawRoundedRect(float left, float top, float width, float height, android.graphics.Canvas canvas,
            android.graphics.Paint paint, int color) {
        int old = paint.getColor();
        // Both colour and style are saved, since FILL is forced for the rounded box and both are
        // put back.
        android.graphics.Paint.Style style = paint.getStyle();
        paint.setColor(color);
        paint.setStyle(android.graphics.Paint.Style.FILL);
        // Corners are rounded with a radius of 3 on each axis.
        canvas.drawRoundRect(new android.graphics.RectF(left, top, left + width, top + height), 3, 3, paint);
        paint.setColor(old);
        paint.setStyle(style);
    }

    private LayoutUtils() {
    }

    /** The alignment code of a paragraph: 0 left, 1 right, 2 center, 3 justified. */
    static int alignmentCode(String alignment) {
        // "center" gives 2 and "both", the justified case, gives 3; any other value, null
        // included, gives 0.
        return "right".equals(alignment) ? 1 : "center".equals(alignment) ? 2 : "both".equals(alignment) ? 3 : 0;
    }

    /**
     * Lays out a paragraph in maxWidth pixels at the zoom (pixels to a point). Properties given
     * stand in for the paragraph's own; character properties given format the whole text.
     */
    public static TextLayout createLayout(XParagraph paragraph, int maxWidth, float zoom, boolean enableCache,
            boolean collectAdditionalContent, boolean genParaMargPadds, XParagraphProperties paragraphProps,
            XCharacterProperties characterProps) {
        // Override properties replace the paragraph's own entirely, including indentation and
        // alignment.
        XParagraphProperties props = paragraphProps != null ? paragraphProps : paragraph.getProperties();
        ParagraphStyle2 style = new ParagraphStyle2();
        style.alignment = new QOAlignmentSpan(alignmentCode(props.getAlignment()));
        IndentationProperties indentation = props.getIndentation();
        // Margins are {left, right, first line, hanging}, and value reads missing entries as 0.
        if (genParaMargPadds && indentation != null) {
            style.margins = new int[] {value(indentation.getLeft()), value(indentation.getRight()), value(indentation.getFirstLine()),
                    value(indentation.getHanging())};
        }
        // For example, margins {0, 100, 200, 50} become {360, 100, 0, 0}; a left margin other than
        // 0 is kept.
        if (genParaMargPadds && paragraph.getList() != null) {
            // a list item's text stands at its left indent (half an inch without one) on every line, as the page draws it
            style.margins = new int[] {style.margins[0] == 0 ? 360 : style.margins[0], style.margins[1], 0, 0};
        }
        // getContent gives the chars at index 0 and the run array at index 1.
        char[] text = (char[]) paragraph.getContent()[0];
        XCharacterRun[] source = (XCharacterRun[]) paragraph.getContent()[1];
        java.util.List runs = new java.util.ArrayList();
        for (int i = 0; i < source.length; i++) {
            // Runs whose start is -1 are left out of the layout.
            if (source[i].startAt == -1) {
                continue;
            }
            // With override properties, each run is rebuilt with them at its old start, and its
            // picture is copied over so images stay in place.
            XCharacterRun run = characterProps != null ? new XCharacterRun(characterProps, source[i].startAt) : source[i];
            if (characterProps != null) {
                run.setPicture(source[i].getPicture());
            }
            runs.add(run);
        }
        // An empty run list gets one run at 0 carrying characterProps, which is null when no
        // override was given. The first run is then forced to start at 0; without an override,
        // that run is the paragraph's own object.
        if (runs.isEmpty()) {
            runs.add(new XCharacterRun(characterProps, 0));
        }
        ((XCharacterRun) runs.get(0)).startAt = 0;
        // With caching on, the style is kept on the properties in use, which are the override ones
        // when given.
        if (enableCache) {
            props.layoutOptions = style;
        }
        // maxWidth is passed twice, and the run reader is always justifyDefault.
        return new TextLayout(text, runs.toArray(), style, RenderContext.DEFAULT, maxWidth, zoom, maxWidth, justifyDefault);
    }

    /** An RGB value of the document (a fill, a shading) as an opaque colour. */
    public static int toColor(int rgb) {
        // The top byte is set to FF whatever it held, so 0x00FF00 becomes 0xFF00FF00.
        return 0xFF000000 | rgb;
    }

    private static int value(Integer twips) {
        return twips == null ? 0 : twips.intValue();
    }

    private static TextPosition2 cursorIn(XParagraph paragraph) {
        // The cursor comes from the app instance's page control.
        return com.qo.android.quickword.Quickword.getInstance().getPageControl().getCursorController().getCursor();
    }

    private static int[] cursorLine(XParagraph paragraph) {
        com.qo.android.quickword.PageControl view = com.qo.android.quickword.Quickword.getInstance().getPageControl();
        // The layout is brought up to date first, so the line range matches the current text.
        view.ensureLayout();
        int[] line = view.getLayout().getLineRange(cursorIn(paragraph));
        return line != null ? line : new int[] {0, 0, paragraph.getLength()};
    }

    /** The line of the paragraph that the cursor stands on (0 the first). */
    public static int getLineIndex(XParagraph paragraph) {
        return cursorLine(paragraph)[0];
    }

    /** The number of chars on the cursor's line of the paragraph. */
    public static int getLineLength(XParagraph paragraph) {
        int[] line = cursorLine(paragraph);
        // For example, a range {2, 40, 75} gives 35 chars.
        return line[2] - line[1];
    }

    /** Whether the cursor stands at the end of its line of the paragraph. */
    public static boolean isAtLineEnd(XParagraph paragraph) {
        return cursorIn(paragraph).getCursorPos() == cursorLine(paragraph)[2];
    }

    public static float getLineSpacing(XParagraph paragraph) {
        return paragraph.getProperties().getLineSpacing();
    }

    public static void setLineSpacing(XParagraph paragraph, float spacing) {
        paragraph.getProperties().setLineSpacing(spacing);
    }

    /** Puts a list item on a level (1 the first). */
    public static void setListLevel(XParagraph paragraph, int level) {
        if (paragraph.getList() != null) {
            // The level given is 1-based and stored 0-based: 3 becomes 2, and 0 or less becomes 0.
            // A paragraph outside a list is left alone.
            paragraph.setList(new org.apache.poi.xwpf.usermodel.XListProperties(paragraph.getList().getNumberingId(), Math.max(0, level - 1)));
        }
    }

    /** Whether the paragraph has an indent of its own (else its list's indent holds). */
    public static boolean hasOwnIndent(XParagraph paragraph) {
        return paragraph.getProperties().getIndentation() != null;
    }

    /** Moves a list item a level in (or out, not past the first); whether it moved. */
    public static boolean shiftIndent(XParagraph paragraph, boolean isLeftIndent) {
        if (paragraph.getList() == null) {
            return false;
        }
        int level = paragraph.getList().getLevel() + (isLeftIndent ? -1 : 1);
        // Levels 0 to 8 are allowed; stepping below 0 or above 8 changes nothing and returns
        // false.
        if (level < 0 || level > 8) {
            return false;
        }
        paragraph.setList(new org.apache.poi.xwpf.usermodel.XListProperties(paragraph.getList().getNumberingId(), level));
        return true;
    }

    /** The first item of a list moves its indent a step (half an inch), within the margin and the width. */
    public static void setListIndent(XParagraph paragraph, boolean isLeftIndent, int defaultLeftMargin, int availableWidth) {
        // Passes no view and no cell properties, and never asks for a reset.
        adjustIndent(paragraph, isLeftIndent, false, null, null, defaultLeftMargin, availableWidth);
    }

    /**
     * Moves the paragraph's left indent a step (half an inch) out or in, or back to none; it stays
     * within the width available. Whether it changed.
     */
    public static boolean adjustIndent(XParagraph paragraph, boolean isLeftIndent, boolean setDefault, com.qo.android.quickword.PageControl view,
            Object cellProperties, int defaultLeftMargin, int availableWidth) {
        IndentationProperties indent = paragraph.getProperties().getIndentation();
        // A missing indentation or left value counts as 0.
        int left = indent == null || indent.getLeft() == null ? 0 : indent.getLeft().intValue();
        // Moves in steps of 720, clamped between 0 and availableWidth - 720. For example, with
        // left 720 and availableWidth 2000, isLeftIndent false gives min(1280, 1440) = 1280 and
        // isLeftIndent true gives 0. setDefault always gives 0.
        int changed = setDefault ? 0 : Math.max(0, Math.min(availableWidth - 720, left + (isLeftIndent ? -720 : 720)));
        // An unchanged value, such as a reset when left is already 0, returns false and touches
        // nothing.
        if (changed == left) {
            return false;
        }
        // A new indentation object keeps right, first line and hanging from the old one, so only
        // the left value changes.
        IndentationProperties result = new IndentationProperties();
        if (indent != null) {
            result.setRight(indent.getRight());
            result.setFirstLine(indent.getFirstLine());
            result.setHanging(indent.getHanging());
        }
        result.setLeft(Integer.valueOf(changed));
        paragraph.getProperties().setIndentation(result);
        return true;
    }
}
