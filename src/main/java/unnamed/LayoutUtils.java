package unnamed;

import org.apache.poi.xwpf.usermodel.IndentationProperties;
import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XParagraphProperties;

import com.qo.android.spans.QOAlignmentSpan;

/** Lays out the paragraphs of word documents with TextLayout. */
public final class LayoutUtils {

    /** The colour of text that has none of its own ("auto"). */
    public static final int defaultColor = 0xFF000000;

    /** Reads XCharacterRun runs for a text layout. */
    public static final Justification justifyDefault = new Justification() {
        private XCharacterProperties props(Object run) {
            return ((XCharacterRun) run).a_7();
        }

        @Override
        public int getRunStart(Object run) {
            return ((XCharacterRun) run).startAt;
        }

        @Override
        public ReplacementSpan getReplacement(Object run) {
            Object span = props(run).imageSpan;
            return span instanceof ReplacementSpan ? (ReplacementSpan) span : null;
        }

        @Override
        public boolean isLeftAlignRun(Object run) {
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
            return props(run).effectiveFontSize;
        }

        @Override
        public boolean isBold(Object run) {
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
            return props(run).getColor() == null ? defaultColor : 0xFF000000 | props(run).color;
        }

        @Override
        public int getHighlight(Object run) {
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

        @Override
        public int getVerticalAlign(Object run) {
            return 0;
        }
    };

    /** Reads the runs of a layout made to measure a paragraph: as for drawing. */
    public static final Justification justifyMeasuring = justifyDefault;

    // members that the reflow view's first-commit callers use
    /** A block takes no place in the layout: a paragraph all of whose text is hidden. */
    public static boolean isHidden(org.apache.poi.xwpf.model.XPOIBlock block) {
        return block instanceof XParagraph && BlockFactory.shouldSkip((XParagraph) block);
    }

    public static boolean isEmptyParagraph(XParagraph paragraph) {
        return paragraph.a() == 0;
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
        if (!(node instanceof ParagraphNode) || index < start.getStartIndex(0) || index > end.getStartIndex(0)) {
            return;
        }
        TextLayout layout = ((ParagraphNode) node).getLayoutAt(node.getLineCount(), view.getScale());
        int first = index == start.getStartIndex(0) && !start.isNested() ? start.getCursorPos() : 0;
        int last = index == end.getStartIndex(0) && !end.isNested() ? end.getCursorPos() : layout.getChars().length;
        int firstLine = layout.getLineForOffset(first);
        int lastLine = layout.getLineForOffset(last);
        int old = paint.getColor();
        paint.setColor(0x603070C0);
        for (int line = firstLine; line <= lastLine; line++) {
            float left = line == firstLine ? layout.getHorizontalPosition(first) : 0;
            float right = line == lastLine ? layout.getHorizontalPosition(last) : layout.getMaxWidth();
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
        android.graphics.Paint.Style style = paint.getStyle();
        paint.setColor(color);
        paint.setStyle(android.graphics.Paint.Style.FILL);
        canvas.drawRoundRect(new android.graphics.RectF(left, top, left + width, top + height), 3, 3, paint);
        paint.setColor(old);
        paint.setStyle(style);
    }

    private LayoutUtils() {
    }

    /** The alignment code of a paragraph: 0 left, 1 right, 2 center, 3 justified. */
    static int alignmentCode(String alignment) {
        return "right".equals(alignment) ? 1 : "center".equals(alignment) ? 2 : "both".equals(alignment) ? 3 : 0;
    }

    /**
     * Lays out a paragraph in maxWidth pixels at the zoom (pixels to a point). Properties given
     * stand in for the paragraph's own; character properties given format the whole text.
     */
    public static TextLayout createLayout(XParagraph paragraph, int maxWidth, float zoom, boolean enableCache,
            boolean collectAdditionalContent, boolean genParaMargPadds, XParagraphProperties paragraphProps,
            XCharacterProperties characterProps) {
        XParagraphProperties props = paragraphProps != null ? paragraphProps : paragraph.a_29();
        ParagraphStyle2 style = new ParagraphStyle2();
        style.alignment = new QOAlignmentSpan(alignmentCode(props.getAlignment()));
        IndentationProperties indentation = props.getIndentation();
        if (genParaMargPadds && indentation != null) {
            style.margins = new int[] {value(indentation.b_7()), value(indentation.c_7()), value(indentation.d_3()),
                    value(indentation.e_4())};
        }
        char[] text = (char[]) paragraph.a_32()[0];
        XCharacterRun[] source = (XCharacterRun[]) paragraph.a_32()[1];
        java.util.List runs = new java.util.ArrayList();
        for (int i = 0; i < source.length; i++) {
            if (source[i].startAt == -1) {
                continue;
            }
            XCharacterRun run = characterProps != null ? new XCharacterRun(characterProps, source[i].startAt) : source[i];
            if (characterProps != null) {
                run.a(source[i].getPicture());
            }
            runs.add(run);
        }
        if (runs.isEmpty()) {
            runs.add(new XCharacterRun(characterProps, 0));
        }
        ((XCharacterRun) runs.get(0)).startAt = 0;
        if (enableCache) {
            props.layoutOptions = style;
        }
        return new TextLayout(text, runs.toArray(), style, RenderContext.paint, maxWidth, zoom, maxWidth, justifyDefault);
    }

    private static int value(Integer twips) {
        return twips == null ? 0 : twips.intValue();
    }
}
