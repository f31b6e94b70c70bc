/*
 * Lays the model out in one pass and keeps the result as a flat list of Line records plus
 * CellFrame rectangles, which every query and every draw then scans. layout sets the scale in
 * pixels per twip, resets the running y and page, and walks the blocks. layoutParagraph breaks
 * text greedily at spaces, and layoutTable places cells side by side, giving every line of a row
 * the page its row starts on. Queries find lines by paragraph identity or block index, so hitTest,
 * getCaret and getLineRange need a layout first and answer null after reload or setLayout drop it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;

import com.qo.android.quickword.PageControl;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.model.AbstractNumbering;
import org.apache.poi.xwpf.model.XListLevel;
import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.IndentationProperties;
import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XPicture;
import org.apache.poi.xwpf.usermodel.XSectionProperties;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableCell;
import org.apache.poi.xwpf.usermodel.XTableRow;

/**
 * The page layout of the word editor: the document's blocks broken into lines (paragraphs) and
 * cells (tables), the lines put on pages. In page view a page has the size of the section's page
 * set-up scaled to the view's width (times the zoom); in reflow view the text fills one page as
 * wide as the view. It answers the page sizes and counts that the screen, the whirligig and the
 * preview ask for, goes to a page and takes the zoom messages of the page view.
 */
public final class DocumentCommandHandler {

    /** The width the text of the body is laid out in, in pixels. */
    private float bodyWidth;

    /** Pixels to a point of the laid-out text. */
    public final float getPointScale() {
        // scale is pixels per twip and a point is 20 twips; at scale 0.075 a point is 1.5 pixels.
        return 20 * scale;
    }

    /** The width of the body's text, in pixels. */
    public final int getTextWidth() {
        // Set by layout; 0 until the first layout.
        return Math.round(bodyWidth);
    }

    /** The layout node of a block (a paragraph laid out with the properties given, when given). */
    public final LayoutNode createNode(XPOIBlock block, org.apache.poi.xwpf.usermodel.XParagraphProperties paragraphProps, XCharacterProperties characterProps) {
        // Only a paragraph with overriding properties gets a new node; any other block, tables
        // always included, gets the document's own node.
        if (block instanceof XParagraph && (paragraphProps != null || characterProps != null)) {
            return new ParagraphNode((XParagraph) block, paragraphProps, characterProps);
        }
        return control.getDocument().getNode(block);
    }

    /** The line layout of the paragraph at a position, at the body's width and the view's zoom (null for a table). */
    public final TextLayout getLayout(TextPosition2 position) {
        ParagraphNode node = control.getParagraphNode(position);
        return node == null ? null : node.getLayoutAt(node.getLayoutWidth(), control.getZoom());
    }

    /**
     * The caret of a position as getCaret has it; with lineEnd, a position that starts a wrapped
     * line has its caret at the end of the line before.
     */
    public final float[] getCaret(TextPosition2 position, boolean lineEnd) {
        // Needs a valid layout and a cursor past 0, and a line counts only if it is not empty and
        // ends exactly at the cursor. Example: a wrapped line holding chars 0 to 12 puts cursor 12
        // at its right end instead of at the start of the next line.
        if (lineEnd && valid && position != null && position.getCursorPos() > 0) {
            Object paragraph = control.getDocument().getBlockAt(position);
            for (int i = 0; i < lines.size(); i++) {
                Line line = (Line) lines.get(i);
                if (line.paragraph == paragraph && line.end == position.getCursorPos() && line.start < line.end) {
                    // The x is the line's start plus the measured width of all its chars, trailing
                    // spaces included.
                    float x = line.x + width(line.paragraph, line.paragraph.getText(), line.start, line.end);
                    return new float[] {getPageLeft() + x, getPageTop(line.page) + line.top, line.height};
                }
            }
        }
        return getCaret(position);
    }

    /** The edits between this and endUpdate draw once, at the end. */
    public final void beginUpdate() {
        control.beginUpdate();
    }

    public final void endUpdate() {
        control.endUpdate();
    }

    /** The number of blocks of the body. */
    public final int getParagraphCount() {
        // A table counts as one block.
        return control.getDocument().getBlockCount();
    }

    /** The gap around pages, in pixels. */
    static final float GAP = 8;
    /** Points to pixels at zoom 1 in reflow view. */
    public static final float POINT = 1.5f;

    /** One line of a paragraph: its chars from start to end, where it stands on its page. */
    static final class Line {
        /**
         * Index of the top-level block; for a line in a cell, the table's index.
         */
        int block;
        /**
         * Row and cell stay -1 outside tables.
         */
        int row = -1;
        int cell = -1;
        XParagraph paragraph;
        /**
         * start is inclusive and end exclusive, both offsets into the paragraph text.
         */
        int start;
        int end;
        int page;
        float x;
        /**
         * top is relative to the page's top, as x is to its left edge.
         */
        float top;
        /**
         * 0.8 of the single line height; the baseline sits that far below top.
         */
        float ascent;
        float height;
        /**
         * Set only on the first line of a list paragraph, and drawn at labelX.
         */
        String label;
        float labelX;
        /** The frame of the table cell the line stands in; null outside tables. */
        CellFrame frame;
    }

    /** The frame of a table cell on its page. */
    static final class CellFrame {
        /**
         * Every cell of a row shares the row's page.
         */
        int page;
        /**
         * The bottom is filled in once the whole row has been laid out.
         */
        RectF rect;
    }

    private final PageControl control;
    /**
     * Lines in layout order: paragraph by paragraph, and in tables row by row and cell by cell.
     */
    private final List lines = new ArrayList();
    private final List frames = new ArrayList();
    /**
     * False until layout runs, and again after reload or setLayout.
     */
    private boolean valid;
    private int pageCount;
    private float pageWidth;
    private float pageHeight;
    /**
     * Pixels per twip.
     */
    private float scale;
    /**
     * The width passed to layout; getPageLeft centres the page in it.
     */
    private float viewWidth;
    private float marginTop;
    private float marginBottom;
    /**
     * Lines break to a new page only in page view.
     */
    private boolean paged;
    /**
     * Counts the chars of all paragraphs at the last layout, table cells included.
     */
    private int charCount;
    private float zoom = 1;
    private float totalHeight;
    private final Paint measure = new Paint(Paint.ANTI_ALIAS_FLAG);
    // running position while laying out
    private float y;
    /**
     * The page being filled; pageCount ends up one more than its last value.
     */
    private int page;

    public DocumentCommandHandler(PageControl control) {
        this.control = control;
    }

    /** Where the page layout shows the document when it comes back (the reading view's start). */
    private TextPosition2 restoredPosition;

    /** The document is laid out in pages (else one column) from now on; the next draw lays it out. */
    public final void setLayout(boolean paged) {
        // The flag lives on the control; only this object's layout is dropped here.
        control.pageLayoutMode = paged;
        setLayoutValid(false);
    }

    public final void restorePosition(TextPosition2 position) {
        restoredPosition = position;
    }

    public final TextPosition2 getRestoredPosition() {
        return restoredPosition;
    }

    public final boolean isLayoutValid() {
        return valid;
    }

    /** The layout is dropped: the next draw lays the document out again (PageUpdater). */
    public final void reload() {
        setLayoutValid(false);
    }

    public final void setLayoutValid(boolean valid) {
        this.valid = valid;
    }

    /** Lays the model out for a view of the given width. */
    public final void layout(DocumentModel model, int width, boolean pageView, float zoom) {
        // A zoom of 0 or below counts as 1.
        this.zoom = zoom <= 0 ? 1 : zoom;
        this.paged = pageView;
        this.viewWidth = width;
        XSectionProperties section = model.getSectionProperties();
        float left;
        float textWidth;
        if (pageView) {
            // Example: a view 1080 wide and a 12240-twip page at zoom 1 give scale = 1064 / 12240,
            // about 0.087, so the page is 1064 pixels wide.
            scale = (width - 2 * GAP) * this.zoom / section.pageWidth;
            pageWidth = section.pageWidth * scale;
            pageHeight = section.pageHeight * scale;
            marginTop = section.topMargin * scale;
            marginBottom = section.bottomMargin * scale;
            left = section.getLeftMargin() * scale;
            textWidth = section.getTextWidth() * scale;
        } else {
            // twips to pixels: 20 twips a point
            scale = POINT * this.zoom / 20;
            // Reflow fills the view minus the gaps and keeps 10-pixel margins; at zoom 1 the scale
            // is 0.075, which is 1.5 pixels per point.
            pageWidth = width - 2 * GAP;
            marginTop = 10;
            marginBottom = 10;
            left = 10;
            textWidth = pageWidth - 20;
        }
        bodyWidth = textWidth;
        lines.clear();
        frames.clear();
        charCount = 0;
        page = 0;
        y = marginTop;
        // A new counter for each layout, so list numbers restart with each pass.
        Numbers numbers = new Numbers(model);
        for (int i = 0; i < model.getBlockCount(); i++) {
            XPOIBlock block = model.getBlock(i);
            if (block instanceof XParagraph) {
                layoutParagraph((XParagraph) block, i, -1, -1, left, textWidth, numbers, true);
            } else if (block instanceof XTable) {
                layoutTable((XTable) block, i, left, textWidth, numbers);
            }
        }
        // page is the last page filled, so the count is one more.
        pageCount = page + 1;
        if (!pageView) {
            // Reflow never breaks pages, so its one page is as tall as all the content.
            pageHeight = y + marginBottom;
        }
        // Example: 3 pages 1000 high give 8 + 3 * 1008 = 3032.
        totalHeight = GAP + pageCount * (pageHeight + GAP);
        valid = true;
    }

    /** The label of list items, counted per list and level. */
    private static final class Numbers {
        private final DocumentModel model;
        /**
         * Maps "numberingId:level" to the number of items counted at that level so far.
         */
        private final java.util.Map counters = new java.util.HashMap();

        Numbers(DocumentModel model) {
            this.model = model;
        }

        String next(XParagraph paragraph) {
            if (paragraph.getList() == null) {
                return null;
            }
            AbstractNumbering definition = model.getListDefinition(paragraph);
            int level = paragraph.getList().getLevel();
            String key = paragraph.getList().getNumberingId() + ":" + level;
            Integer count = (Integer) counters.get(key);
            // A count starts at 1 the first time its key is seen.
            count = Integer.valueOf(count == null ? 1 : count.intValue() + 1);
            counters.put(key, count);
            // a deeper level starts again when a higher one goes on
            for (int l = level + 1; l < 9; l++) {
                counters.remove(paragraph.getList().getNumberingId() + ":" + l);
            }
            if (definition == null || definition.getLevels().isEmpty()) {
                // With no definition, or one with no levels, every item is labelled with a bullet,
                // and it is still counted.
                return "\u2022";
            }
            XListLevel lvl = definition.getLevel(level);
            // Example: with start 1 the third item gives 3; with start 5 the same item gives 7.
            int number = lvl.getStart() + count.intValue() - 1;
            String format = lvl.getFormat();
            // A missing level text defaults to the number and a dot, such as "%2." at level 1.
            String text = lvl.getText() == null ? "%" + (level + 1) + "." : lvl.getText();
            if ("bullet".equals(format)) {
                // A bullet's own text is used unless it is empty or starts with a control char or
                // a char from 0xF000 up; those cases draw U+2022.
                return text.length() == 0 || text.charAt(0) < ' ' || text.charAt(0) >= 0xF000 ? "\u2022" : text;
            }
            // Letters wrap after 26, so number 27 gives "a" again; every other format, roman
            // included, prints digits.
            String value = "lowerLetter".equals(format) ? String.valueOf((char) ('a' + (number - 1) % 26))
                    : "upperLetter".equals(format) ? String.valueOf((char) ('A' + (number - 1) % 26))
                    : String.valueOf(number);
            // Example: "%2)" at level 1 for number 3 gives "3)".
            return text.replace("%" + (level + 1), value);
        }
    }

    private float fontSize(XCharacterProperties props) {
        // Example: 12 points at scale 0.075 is 18 pixels, and 12 points as superscript is 12
        // pixels.
        float points = props == null ? XCharacterProperties.DEFAULT_FONT_SIZE : props.effectiveFontSize;
        // raised and lowered text is two thirds of its size
        return points * 20 * scale * (props != null && props.getVertAlign() != null ? 2f / 3 : 1);
    }

    /** Sets the paint for the run's formatting. */
    final void applyRun(Paint paint, XCharacterProperties props) {
        // The paint's color is not touched here; callers set it afterwards.
        paint.setTextSize(fontSize(props));
        boolean bold = props != null && Boolean.TRUE.equals(props.bold);
        boolean italic = props != null && Boolean.TRUE.equals(props.italic);
        // the font the paragraph's TextLayout measures with (a shipped font or its fallback family)
        paint.setTypeface(AlertDialogBuilderFactory.resolveFontName(props == null ? null : props.typefaceFontName, bold, italic));
        // Bold and italic are also faked, with stroked glyphs and a -0.25 skew, whatever the
        // typeface already gives.
        paint.setFakeBoldText(bold);
        paint.setTextSkewX(italic ? -0.25f : 0);
        paint.setUnderlineText(props != null && Boolean.TRUE.equals(props.underlined));
        paint.setStrikeThruText(props != null && Boolean.TRUE.equals(props.strikedThru));
    }

    private static XCharacterProperties runProps(XParagraph paragraph, int offset) {
        List runs = paragraph.getRuns();
        // The properties of the run that holds the offset.
        return ((XCharacterRun) runs.get(paragraph.runIndexAt(offset))).getProperties();
    }

    /** The width of a char of the paragraph (a picture's width for a picture char). */
    private float charWidth(XParagraph paragraph, String text, int i) {
        XCharacterRun run = (XCharacterRun) paragraph.getRuns().get(paragraph.runIndexAt(i));
        // The picture width counts only for char 1 in a picture run; any other char is measured
        // with the shared measure paint.
        if (run.getPicture() != null && text.charAt(i) == 1) {
            return pictureSize(run.getPicture())[0];
        }
        applyRun(measure, run.getProperties());
        return measure.measureText(text, i, i + 1);
    }

    /** A picture's size in pixels: EMU, 635 to a twip. */
    final float[] pictureSize(XPicture picture) {
        // Example: 914400 EMU is 1440 twips, which is 108 pixels at scale 0.075.
        return new float[] {picture.getWidth() / 635f * scale, picture.getHeight() / 635f * scale};
    }

    private float lineHeight(XParagraph paragraph, int start, int end) {
        float height = 0;
        String text = paragraph.getText();
        // At least the start char is checked, so an empty line still gets a height.
        for (int i = start; i < Math.max(end, start + 1); i++) {
            // The index is clamped to the text, so an empty paragraph takes its first run.
            XCharacterRun run = (XCharacterRun) paragraph.getRuns().get(paragraph.runIndexAt(Math.min(i, Math.max(0, text.length() - 1))));
            // 1.2 times the font size; a picture char makes the line at least as tall as the
            // picture.
            float h = fontSize(run.getProperties()) * 1.2f;
            if (i < text.length() && run.getPicture() != null && text.charAt(i) == 1) {
                h = Math.max(h, pictureSize(run.getPicture())[1]);
            }
            height = Math.max(height, h);
        }
        return height;
    }

    private void newPageIfFull(float height) {
        // The y > marginTop test keeps an item taller than a whole page on the current page
        // instead of leaving an empty page behind.
        if (paged && y + height > pageHeight - marginBottom && y > marginTop) {
            page++;
            y = marginTop;
        }
    }

    /** Breaks a paragraph into lines at spaces, each as wide as the text width at most. */
    private void layoutParagraph(XParagraph paragraph, int block, int row, int cell, float left, float width,
            Numbers numbers, boolean topLevel) {
        String text = paragraph.getText();
        charCount += text.length();
        IndentationProperties indent = paragraph.getProperties().getIndentation();
        // Indents are twips in the model and are scaled to pixels here.
        float indentLeft = indent != null && indent.getLeft() != null ? indent.getLeft().intValue() * scale : 0;
        float indentRight = indent != null && indent.getRight() != null ? indent.getRight().intValue() * scale : 0;
        float firstLine = indent != null && indent.getFirstLine() != null ? indent.getFirstLine().intValue() * scale : 0;
        // A hanging indent overrides the first-line indent, as a negative first-line shift.
        if (indent != null && indent.getHanging() != null) {
            firstLine = -indent.getHanging().intValue() * scale;
        }
        // Called once per paragraph in document order, so the counters advance in reading order.
        String label = numbers.next(paragraph);
        // A list item with no left indent gets 360 twips of indent, with the label hanging in it.
        if (label != null && indentLeft == 0) {
            indentLeft = 360 * scale;
            firstLine = -360 * scale;
        }
        String align = paragraph.getProperties().getAlignment();
        int start = 0;
        boolean first = true;
        do {
            float lineLeft = left + indentLeft + (first ? firstLine : 0);
            float available = width - indentLeft - indentRight - (first ? firstLine : 0);
            // A labelled first line starts at the full indent, because the hanging room holds the
            // label.
            if (first && label != null) {
                lineLeft = left + indentLeft;
                available = width - indentLeft - indentRight;
            }
            float x = 0;
            int end = start;
            int lastSpace = -1;
            // Greedy fill: chars are added until the next one would overflow, but a line always
            // takes at least one char.
            while (end < text.length()) {
                float w = charWidth(paragraph, text, end);
                if (x + w > available && end > start) {
                    break;
                }
                if (text.charAt(end) == ' ') {
                    lastSpace = end + 1;
                }
                x += w;
                end++;
            }
            // When the line broke inside a word and a space came earlier, the line ends after that
            // space; a word longer than the line is cut at the width.
            if (end < text.length() && lastSpace > start && text.charAt(end) != ' ') {
                end = lastSpace;
            }
            // Spaces after the break stay on this line, so the next line never starts with a
            // space.
            while (end < text.length() && text.charAt(end) == ' ') {
                end++;
            }
            Line line = new Line();
            line.block = block;
            line.row = row;
            line.cell = cell;
            line.paragraph = paragraph;
            line.start = start;
            line.end = end;
            // Example: a single height of 21.6 with spacing 1.5 gives a 32.4-pixel line; spacing 0
            // leaves it single.
            float single = lineHeight(paragraph, start, end);
            float spacing = paragraph.getProperties().getLineSpacing();
            // the text stands at the top of its line; the spacing adds room under it
            line.height = spacing > 0 ? single * spacing : single;
            line.ascent = single * 0.8f;
            // Lines in table cells skip the page check, because layoutTable moves whole rows and
            // gives all their lines the row's page.
            if (topLevel) {
                newPageIfFull(line.height);
            }
            line.page = page;
            line.top = y;
            float used = width(paragraph, text, start, end);
            float free = Math.max(0, available - used);
            // Alignment shifts the line within the free width; "both" and any other value stay
            // left.
            line.x = lineLeft + ("center".equals(align) ? free / 2 : "right".equals(align) ? free : 0);
            if (first && label != null) {
                line.label = label;
                // The label stands at the hanging position, left of the text.
                line.labelX = left + indentLeft + firstLine;
            }
            lines.add(line);
            y += line.height;
            start = end;
            first = false;
        } while (start < text.length());
        // Each paragraph is followed by 40 twips of space, which is 3 pixels at scale 0.075.
        y += 6 * 20 * scale / 3;
    }

    private float width(XParagraph paragraph, String text, int start, int end) {
        float w = 0;
        for (int i = start; i < end; i++) {
            w += charWidth(paragraph, text, i);
        }
        return w;
    }

    /**
     * Lays a table out: a cell as wide as its set width (tcW), else an equal share of columns; each
     * row as high as its highest cell and at least its set height.
     */
    private void layoutTable(XTable table, int block, float left, float width, Numbers numbers) {
        List rows = table.getRows();
        // At least one column, so the equal share never divides by zero.
        int columns = Math.max(1, table.getColumnCount());
        float columnWidth = width / columns;
        // Pixels between a cell's frame and its text.
        float pad = 4;
        for (int r = 0; r < rows.size(); r++) {
            List cells = ((XTableRow) rows.get(r)).getCells();
            // the row goes to the next page when its first line does not fit
            newPageIfFull(lineHeightGuess() + 2 * pad);
            // rowTop and rowPage are fixed before the cells, so every cell starts at the same
            // height.
            float rowTop = y;
            int rowPage = page;
            float rowBottom = rowTop;
            int firstLine = lines.size();
            float cellLeft = left;
            for (int c = 0; c < cells.size(); c++) {
                XTableCell cell = (XTableCell) cells.get(c);
                org.apache.poi.xwpf.usermodel.TypedWidth set = cell.getProperties() == null ? null : cell.getProperties().width;
                // A twip width set on the cell wins; otherwise the cell gets the column share
                // times its span. Example: 3 columns in 900 pixels and a span of 2 give 600.
                float cellWidth = set != null && "dxa".equals(set.getType()) ? set.getValue().intValue() * scale
                        : columnWidth * Math.max(1, cell.getProperties() == null ? 1 : cell.getProperties().gridSpan);
                // Each cell restarts y at the row's top, so the cells sit side by side.
                y = rowTop + pad;
                int cellLines = lines.size();
                for (int b = 0; b < cell.getBlocks().size(); b++) {
                    Object inner = cell.getBlocks().get(b);
                    if (inner instanceof XParagraph) {
                        layoutParagraph((XParagraph) inner, block, r, c, cellLeft + pad, cellWidth - 2 * pad, numbers, false);
                    }
                }
                // The row grows to its tallest cell plus padding.
                rowBottom = Math.max(rowBottom, y + pad);
                CellFrame frame = new CellFrame();
                frame.page = rowPage;
                frame.rect = new RectF(cellLeft, rowTop, cellLeft + cellWidth, 0);
                frames.add(frame);
                // Links the cell's lines to its frame for hit tests, the caret and selection
                // drawing.
                for (int i = cellLines; i < lines.size(); i++) {
                    ((Line) lines.get(i)).frame = frame;
                }
                cellLeft += cellWidth;
            }
            // A set row height, in twips, is a minimum.
            rowBottom = Math.max(rowBottom, rowTop + ((XTableRow) rows.get(r)).getProperties().height * scale);
            // The last cells.size() frames belong to this row, added in the loop above.
            for (int i = frames.size() - cells.size(); i < frames.size(); i++) {
                ((CellFrame) frames.get(i)).rect.bottom = rowBottom;
            }
            // All lines of the row move to the row's page, even when they run past the page's
            // bottom.
            for (int i = firstLine; i < lines.size(); i++) {
                ((Line) lines.get(i)).page = rowPage;
            }
            // The next row starts at this row's bottom.
            y = rowBottom;
        }
        // The same 40-twip gap as after a paragraph.
        y += 6 * 20 * scale / 3;
    }

    private float lineHeightGuess() {
        // The default size at 1.2 line height, used before a row's real lines are known.
        return XCharacterProperties.DEFAULT_FONT_SIZE * 20 * scale * 1.2f;
    }

    // ---- what the screen asks

    public final int getPageCount() {
        // 0 while the layout is invalid, so the screen shows no pages.
        return valid ? pageCount : 0;
    }

    /** The pages, for the whirligig. */
    public final int getItemCount() {
        return getPageCount();
    }

    /**
     * All pages share one size; the index is not used.
     */
    public final float getPageWidth(int page) {
        return pageWidth;
    }

    public final float getPageHeight(int page) {
        return pageHeight;
    }

    public final float getPageTop(int page) {
        // Example: pageHeight 1000 puts page 2 at 8 + 2 * 1008 = 2024.
        return GAP + page * (pageHeight + GAP);
    }

    public final float getPageLeft() {
        // Centred in the view, but never closer than GAP to its left edge.
        return Math.max(GAP, (viewWidth - pageWidth) / 2);
    }

    public final float getTotalHeight() {
        return totalHeight;
    }

    /** The page at a height of the view's content. */
    public final int getPageAt(float contentY) {
        // half a pixel of slack: a scroll to a page's top is rounded to whole pixels
        int index = (int) ((contentY - GAP + 0.5f) / (pageHeight + GAP));
        // Example: pages 1000.4 high put page 1 at 1016.4. A scroll rounded to 1016 gives 1008.5 /
        // 1008.4, just over 1, so page 1; without the slack it would be page 0. The result is
        // clamped to the pages there are.
        return Math.max(0, Math.min(getPageCount() - 1, index));
    }

    /** The chars of the document's paragraphs. */
    public final int getCharCount() {
        return charCount;
    }

    /** Goes to a page (the whirligig's choice). */
    public final void goToItem(int item, boolean animate) {
        control.setPage(item);
    }

    /** The zoom now set, for the zoom controls. */
    public final Float getResult() {
        return Float.valueOf(zoom);
    }

    /** The step of the reflow view's zoom levels nearest to the zoom the layout was made at. */
    public final int getZoomIndex() {
        int index = 0;
        for (int i = 1; i < ZoomController.zoomLevels.length; i++) {
            // Only a strictly nearer level replaces the current one, so on a tie the lower index
            // stays.
            if (Math.abs(ZoomController.zoomLevels[i] - zoom) < Math.abs(ZoomController.zoomLevels[index] - zoom)) {
                index = i;
            }
        }
        return index;
    }

    /** The zoom buttons' messages: 9 zooms in, 10 zooms out. */
    public final void handle(Message message) {
        if (message.what == 9) {
            PageControl.zoomIn();
        } else if (message.what == 10) {
            PageControl.zoomOut();
        }
    }

    // ---- positions

    private static int lineCell(Line line) {
        return line.row < 0 ? -1 : line.row * 1000 + line.cell;
    }

    /** The position nearest to a point of the view's content (in the table cell under it), or null. */
    public final TextPosition2 hitTest(float x, float contentY) {
        if (!valid) {
            return null;
        }
        int atPage = getPageAt(contentY);
        float pageY = contentY - getPageTop(atPage);
        float pageX = x - getPageLeft();
        Line best = null;
        for (int i = 0; i < lines.size(); i++) {
            Line line = (Line) lines.get(i);
            // Lines on other pages are skipped, and so are cell lines whose frame does not span
            // the x.
            if (line.page != atPage || line.frame != null && (pageX < line.frame.rect.left || pageX >= line.frame.rect.right)) {
                continue;
            }
            // best becomes the last line whose top is at or above the point; the first candidate
            // stands in when the point lies above all of them.
            if (best == null || pageY >= line.top) {
                best = line;
            }
            // Stops at the first line that reaches below the point, so later lines are never
            // looked at.
            if (pageY < line.top + line.height) {
                break;
            }
        }
        if (best == null) {
            return null;
        }
        String text = best.paragraph.getText();
        float at = best.x;
        int offset = best.start;
        // The offset moves past each char whose middle lies left of x, so a tap on the right half
        // of a char lands after it.
        while (offset < best.end) {
            float w = charWidth(best.paragraph, text, offset);
            if (at + w / 2 > pageX) {
                break;
            }
            at += w;
            offset++;
        }
        if (best.row >= 0) {
            XTable table = (XTable) control.getDocument().getBlock(best.block);
            // A cell position nests the paragraph's index in the cell and the offset under the
            // table's block, row and cell.
            return new TextPosition2(best.block, best.row, best.cell, new TextPosition2(table.getCell(best.row, best.cell).getBlocks().indexOf(best.paragraph), offset));
        }
        return new TextPosition2(best.block, offset);
    }

    /** The caret of a position (in a table cell too): {x, content y, height}, or null. */
    public final float[] getCaret(TextPosition2 position) {
        if (!valid || position == null) {
            return null;
        }
        // A nested position matches lines by paragraph identity; a top-level one matches by block
        // index, on lines outside tables only.
        Object cellParagraph = position.isNested() ? control.getDocument().getBlockAt(position) : null;
        for (int i = 0; i < lines.size(); i++) {
            Line line = (Line) lines.get(i);
            // The last line of a paragraph also takes the offset at its end.
            boolean last = i + 1 == lines.size() || ((Line) lines.get(i + 1)).paragraph != line.paragraph;
            if ((cellParagraph != null ? line.paragraph == cellParagraph : line.block == position.getStartIndex(0) && line.row < 0) && position.getCursorPos() >= line.start
                    && (position.getCursorPos() < line.end || last)) {
                // The caret x is measured up to the cursor, capped at the line's end.
                float x = line.x + width(line.paragraph, line.paragraph.getText(), line.start, Math.min(position.getCursorPos(), line.end));
                // x is in view coordinates and y in content coordinates.
                return new float[] {getPageLeft() + x, getPageTop(line.page) + line.top, line.height};
            }
        }
        return null;
    }

    // ---- drawing

    /** Draws a page with its top left corner at the canvas origin. */
    public final void drawPage(Canvas canvas, int index, Paint paint, int background, int foreground, PageControl view) {
        // Fill, then cell borders, then selected cells, then text, so the text lands on top.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(background);
        canvas.drawRect(0, 0, pageWidth, pageHeight, paint);
        // A selection is drawn only when the view has an active one, as an ordered start and end
        // pair.
        TextPosition2[] selection = view == null || !view.getSelection().isActive() ? null : view.getSelection().getOrderedRange();
        for (int i = 0; i < frames.size(); i++) {
            CellFrame frame = (CellFrame) frames.get(i);
            if (frame.page == index) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                paint.setColor(foreground);
                canvas.drawRect(frame.rect, paint);
                // Back to fill, which the steps below rely on.
                paint.setStyle(Paint.Style.FILL);
            }
        }
        // the table cells a drag over cells selected
        SelectionChange cells = view == null ? null : view.getTableController().cells;
        java.util.Set marked = new java.util.HashSet();
        for (int i = 0; cells != null && i < lines.size(); i++) {
            Line line = (Line) lines.get(i);
            // The set marks each frame once, so a cell with several lines is shaded once rather
            // than darker for each line.
            if (line.page == index && line.frame != null && cells.contains(line.block, line.row, line.cell) && marked.add(line.frame)) {
                paint.setColor(0x663399FF);
                canvas.drawRect(line.frame.rect, paint);
            }
        }
        for (int i = 0; i < lines.size(); i++) {
            Line line = (Line) lines.get(i);
            if (line.page == index) {
                drawLine(canvas, line, paint, foreground, selection);
            }
        }
    }

    private void drawLine(Canvas canvas, Line line, Paint paint, int foreground, TextPosition2[] selection) {
        XParagraph paragraph = line.paragraph;
        String text = paragraph.getText();
        // The baseline is ascent below the line's top.
        float baseline = line.top + line.ascent;
        if (line.label != null) {
            // The label uses the first run's formatting, without underline.
            applyRun(paint, runProps(paragraph, 0));
            paint.setUnderlineText(false);
            paint.setColor(foreground);
            canvas.drawText(line.label, line.labelX, baseline, paint);
        }
        float x = line.x;
        int i = line.start;
        while (i < line.end) {
            int runIndex = paragraph.runIndexAt(i);
            // A segment runs to the end of the run or of the line, whichever comes first, and
            // always takes at least one char.
            int end = Math.min(line.end, paragraph.runEnd(runIndex));
            if (end <= i) {
                end = i + 1;
            }
            XCharacterRun run = (XCharacterRun) paragraph.getRuns().get(runIndex);
            XCharacterProperties props = run.getProperties();
            if (run.getPicture() != null && text.charAt(i) == 1) {
                float[] size = pictureSize(run.getPicture());
                // The picture's bottom sits on the line's bottom.
                drawPicture(canvas, run.getPicture(), x, line.top + line.height - size[1], size, paint);
                x += size[0];
                i++;
                continue;
            }
            applyRun(paint, props);
            float w = paint.measureText(text, i, end);
            // A run background fills the full line height behind its text.
            if (props != null && props.bgColor != 0) {
                paint.setColor(0xFF000000 | props.bgColor);
                canvas.drawRect(x, line.top, x + w, line.top + line.height, paint);
            }
            if (selection != null) {
                drawSelection(canvas, line, i, end, x, paint, selection);
            }
            // Run colors show only when the foreground is black; any other foreground colors all
            // text alike.
            paint.setColor(props != null && props.color != 0 && foreground == Color.BLACK ? 0xFF000000 | props.color : foreground);
            // superscript stands a third of the line's size above the baseline, subscript a sixth below
            float shift = props == null || props.getVertAlign() == null ? 0
                    : "superscript".equals(props.getVertAlign()) ? -paint.getTextSize() / 2 : paint.getTextSize() / 4;
            canvas.drawText(text, i, end, x, baseline + shift, paint);
            x += w;
            i = end;
        }
    }

    private void drawSelection(Canvas canvas, Line line, int from, int to, float x, Paint paint, TextPosition2[] range) {
        int block = line.block;
        if (line.row >= 0) {
            // a line of a table cell: the selection stands in that cell, the paragraphs counted in it
            if (range[0].getDepth() != 2 || range[0].getStartIndex(0) != line.block || range[0].getRowIndex(0) != line.row
                    || range[0].getCellIndex(0) != line.cell) {
                return;
            }
            // Within a cell, the paragraph's index in the cell replaces the block index for the
            // comparisons below.
            block = ((XTable) control.getDocument().getBlock(line.block)).getCell(line.row, line.cell).getBlocks().indexOf(line.paragraph);
        } else if (range[0].isNested()) {
            return;
        }
        // a and b are where the selection starts and ends in this paragraph, with MAX_VALUE or -1
        // when the paragraph lies outside it. Example: for a selection from paragraph 2 offset 5
        // to paragraph 4 offset 3, paragraph 3 gives 0 and MAX_VALUE, paragraph 2 gives 5 and
        // MAX_VALUE, and paragraph 1 gives MAX_VALUE, so nothing is shaded.
        int a = block < range[0].getLastIndex() ? Integer.MAX_VALUE : block == range[0].getLastIndex() ? range[0].getCursorPos() : 0;
        int b = block > range[1].getLastIndex() ? -1 : block == range[1].getLastIndex() ? range[1].getCursorPos() : Integer.MAX_VALUE;
        int s = Math.max(from, a);
        int e = Math.min(to, b);
        if (s < e) {
            String text = line.paragraph.getText();
            // Measured with the paint as drawLine set it for this run.
            float left = x + paint.measureText(text, from, s);
            float right = left + paint.measureText(text, s, e);
            // The paint's color is put back after the shading.
            int color = paint.getColor();
            paint.setColor(0x663399FF);
            canvas.drawRect(left, line.top, right, line.top + line.height, paint);
            paint.setColor(color);
        }
    }

    private static void drawPicture(Canvas canvas, XPicture picture, float x, float top, float[] size, Paint paint) {
        // The bitmap is decoded from its path on every draw; without a path or a decoded bitmap, a
        // light grey box is drawn.
        Bitmap bitmap = picture.getPath() == null ? null : DeviceUtils.decodePicture(picture.getPath());
        RectF rect = new RectF(x, top, x + size[0], top + size[1]);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, paint);
        } else {
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(rect, paint);
        }
    }

    /** The line of a position among its paragraph's lines: {index, start, end}, or null before layout. */
    public final int[] getLineRange(TextPosition2 position) {
        if (!valid || position == null) {
            return null;
        }
        Object paragraph = control.getDocument().getBlockAt(position);
        // n counts this paragraph's lines before the match.
        int n = 0;
        for (int i = 0; i < lines.size(); i++) {
            Line line = (Line) lines.get(i);
            if (line.paragraph != paragraph) {
                continue;
            }
            boolean last = i + 1 == lines.size() || ((Line) lines.get(i + 1)).paragraph != line.paragraph;
            // As in getCaret, the last line of the paragraph also takes the offset at its end.
            if (position.getCursorPos() >= line.start && (position.getCursorPos() < line.end || last)) {
                return new int[] {n, line.start, line.end};
            }
            n++;
        }
        return null;
    }

    /** The paragraph at the position laid out on its own, in the page's text width. */
    public final TextLayout layoutParagraph(TextPosition2 position) {
        // Lays the document out first if needed, so bodyWidth is current.
        control.ensureLayout();
        XParagraph paragraph = (XParagraph) control.getDocument().getBlockAt(position);
        // At least 1 pixel wide, even before any layout.
        return LayoutUtils.createLayout(paragraph, (int) Math.max(1, bodyWidth), getPointScale(), false, false, true, null, null);
    }

    /** Edits begin: the page is laid out once they end. */
    public final void beginEdit() {
        control.beginUpdate();
    }

    public final void endEdit() {
        control.endUpdate();
    }

    /** The page set-up of the section the position stands in: the document's one section. */
    public final XSectionProperties getSectionProperties(TextPosition2 position) {
        // Every position gets the document's one section.
        return control.getDocument().getSectionProperties();
    }

    /** The drawn width of the table cell a position stands in, in pixels; 0 outside tables or before layout. */
    public final float getCellWidth(TextPosition2 position) {
        Object paragraph = valid && position.isNested() ? control.getDocument().getBlockAt(position) : null;
        for (int i = 0; paragraph != null && i < lines.size(); i++) {
            Line line = (Line) lines.get(i);
            // The first line of the paragraph that has a frame gives the cell's width.
            if (line.paragraph == paragraph && line.frame != null) {
                return line.frame.rect.width();
            }
        }
        return 0;
    }
}
