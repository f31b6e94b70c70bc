/*
 * Edits paragraph content held as {char[] text, XCharacterRun[] runs} pairs by copying, slicing
 * and joining the text and shifting the runs' start offsets, then wraps the result in a new
 * XParagraph that takes a copy of a template paragraph's properties. Block-level edits all go
 * through createUpdate, which records the blocks being replaced and the new ones in a BlockUpdate.
 * applyStep makes that edit at once with redo() and then either adds it to the StepGroup the
 * UndoManager has open or pushes a new StepGroup. The table edits instead change rows and cells in
 * place under the document's lock, with no undo step. Every change ends by asking the page view to
 * lay the document out again.
 */
package com.qo.android.quickword.editors;

import java.util.ArrayList;
import java.util.List;

import android.graphics.RectF;

import com.qo.android.quickpoint.undo.common.Undoable;
import com.qo.android.quickword.PageControl;

import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XParagraph;

import unnamed.DocumentModel;
import unnamed.ParagraphNode;
import unnamed.TextPosition2;
import unnamed.UndoManager;

/**
 * The edits of the word editor on paragraph content. Content is {char[] text, XCharacterRun[]
 * runs}: each run formats the text from its start up to the next run's start. Edits build new
 * content and paragraphs; the paragraphs of the document are left as they are.
 */
public final class MVBaseEditor {

    /**
     * Makes the paragraph at the position an item of a new list of the kind (below 101 bullets,
     * from 101 numbers), at its level, or with kind 0 a plain paragraph: one undo step.
     */
    public static void applyNumbering(int kind, TextPosition2 position) {
        // The paragraph is copied, so the block in the document stays as it is until
        // replaceParagraph swaps the copy in.
        PageControl view = com.qo.android.quickword.Quickword.getInstance().getPageControl();
        XParagraph paragraph = copyParagraph((XParagraph) view.getDocument().getBlockAt(position));
        if (kind == 0) {
            paragraph.setList(null);
        } else {
            // The current list level is kept, and a paragraph that is no list item yet starts at
            // level 0; a level-2 bullet given kind 101 becomes a level-2 numbered item.
            int level = paragraph.getList() == null ? 0 : paragraph.getList().getLevel();
            // kind > 100 passes true for numbers: kind 101 gives true, kind 5 gives false.
            paragraph.setList(new org.apache.poi.xwpf.usermodel.XListProperties(view.getDocument().addList(kind > 100), level));
        }
        // The same position is both the block replaced and the cursor's place afterwards, so one
        // block is swapped in place.
        replaceParagraph(position, paragraph, position);
    }

    /** A part of a paragraph goes to the clipboard: it is no list item (the item is the whole paragraph). */
    public static void prepareCopy(XParagraph part) {
        part.setList(null);
    }

    /**
     * A part from within one paragraph goes to the clipboard: pasted into a paragraph it brings
     * its text and its runs' formatting, not the paragraph's own (alignment, indents, spacing).
     */
    public static void prepareInlineCopy(XParagraph part) {
        // Fresh default properties replace the part's own, so only the text and its runs carry
        // formatting into the paste.
        part.setProperties(new org.apache.poi.xwpf.usermodel.XParagraphProperties());
    }

    private MVBaseEditor() {
    }

    /** A copy of the paragraph's content, with runs of its own. */
    public static Object[] getContent(XParagraph paragraph) {
        Object[] content = paragraph.getContent();
        char[] text = (char[]) content[0];
        // Both arrays are new: the text through clone() and the runs through copyRuns with shift
        // 0, so later edits on the result never reach the paragraph's own arrays.
        return new Object[] {text.clone(), copyRuns((XCharacterRun[]) content[1], 0, 0)};
    }

    /** The paragraph's content, as getContent. */
    public static Object[] getParagraphData(XParagraph paragraph) {
        return getContent(paragraph);
    }

    /** The paragraph's content, as getContent. */
    public static Object[] getStyledText(XParagraph paragraph) {
        return getContent(paragraph);
    }

    /** The index of the run that formats the char at the offset: the last run starting at or before it. */
    public static int findRunIndex(XCharacterRun[] runs, int offset) {
        // Starts at 0, so when no run starts at or before the offset, or every run has startAt -1,
        // the first run is returned. All runs are scanned and the last match wins; with runs at 0,
        // 5 and 9, offset 6 gives 1 and offset 9 gives 2.
        int index = 0;
        for (int i = 0; i < runs.length; i++) {
            if (runs[i].startAt != -1 && runs[i].startAt <= offset) {
                index = i;
            }
        }
        return index;
    }

    /** The content from start to end, its runs starting from 0. */
    public static Object[] extractRange(int start, int end, Object[] content) {
        char[] text = (char[]) content[0];
        XCharacterRun[] runs = (XCharacterRun[]) content[1];
        // start is clamped to [0, length] and end to [start, length], so bounds that are out of
        // range or reversed give an empty part, not an exception: length 10, start 12, end 3 gives
        // 10..10.
        start = Math.max(0, Math.min(start, text.length));
        end = Math.max(start, Math.min(end, text.length));
        char[] part = new char[end - start];
        System.arraycopy(text, start, part, 0, part.length);
        List result = new ArrayList();
        // The scan begins at the run that formats the char at start, so the first char keeps its
        // formatting even when that run begins earlier.
        int first = findRunIndex(runs, start);
        for (int i = first; i < runs.length; i++) {
            if (runs[i].startAt == -1) {
                continue;
            }
            // The first run is always taken, even for an empty range, so the part still has a run;
            // any later run starting at end or beyond formats nothing inside the range.
            if (i > first && runs[i].startAt >= end) {
                break;
            }
            XCharacterRun run = runs[i].copy();
            // Starts move into the part's own coordinates, and a run beginning before start is
            // clamped to 0; with runs at 0 and 5 and range 3..8 they become 0 and 2.
            run.startAt = Math.max(0, runs[i].startAt - start);
            result.add(run);
        }
        return new Object[] {part, dropEmptyRuns(result, part.length)};
    }

    /** The content before the offset, as extractRange. */
    public static Object[] sliceRuns(int start, int end, Object[] content) {
        return extractRange(start, end, content);
    }

    /** The content from the offset on, as extractRange. */
    public static Object[] tailRuns(int start, Object[] content) {
        // end is the text's length, so the range runs to the end of the content.
        return extractRange(start, ((char[]) content[0]).length, content);
    }

    /** The content cut at the offset: {head text, head runs, tail text, tail runs}. */
    public static Object[] split(Object[] content, int offset) {
        // extractRange clamps the offset, so head and tail always make up the whole text. For
        // "hello" at offset 2 they are "he" and "llo", and a run starting at 3 starts at 1 in the
        // tail.
        Object[] head = extractRange(0, offset, content);
        Object[] tail = extractRange(offset, ((char[]) content[0]).length, content);
        return new Object[] {head[0], head[1], tail[0], tail[1]};
    }

    /** As split. */
    public static Object[] splitContent(Object[] content, int offset) {
        return split(content, offset);
    }

    /** The first text and runs followed by the second. */
    public static Object[] concat(char[] text1, XCharacterRun[] runs1, char[] text2, XCharacterRun[] runs2) {
        char[] text = new char[text1.length + text2.length];
        System.arraycopy(text1, 0, text, 0, text1.length);
        System.arraycopy(text2, 0, text, text1.length, text2.length);
        List runs = new ArrayList();
        // The first runs are dropped only when the first text is empty and the second is not, so
        // an empty head adds no formatting; when both are empty they are kept, so the result still
        // has a run.
        if (text1.length > 0 || text2.length == 0) {
            for (int i = 0; i < runs1.length; i++) {
                runs.add(runs1[i].copy());
            }
        }
        if (text2.length > 0) {
            // The second runs move by the first text's length: with text1 of length 4, runs at 0
            // and 2 move to 4 and 6.
            XCharacterRun[] shifted = copyRuns(runs2, text1.length, 0);
            for (int i = 0; i < shifted.length; i++) {
                runs.add(shifted[i]);
            }
        }
        return new Object[] {text, dropEmptyRuns(runs, text.length)};
    }

    /** As concat. */
    public static Object[] joinContent(char[] text1, XCharacterRun[] runs1, char[] text2, XCharacterRun[] runs2) {
        return concat(text1, runs1, text2, runs2);
    }

    /** Two contents one after the other. */
    public static Object[] concatRuns(Object[] first, Object[] second) {
        return concat((char[]) first[0], (XCharacterRun[]) first[1], (char[]) second[0], (XCharacterRun[]) second[1]);
    }

    /** A paragraph of the text and runs, formatted as the template paragraph. */
    public static XParagraph buildParagraph(char[] text, XCharacterRun[] runs, XParagraph template) {
        // The template's properties are copied, so the new paragraph and the template never share
        // one properties object.
        return new XParagraph(text, runs, template.getProperties().copy());
    }

    /** A paragraph of the content ({text, runs}), formatted as the template paragraph. */
    public static XParagraph buildParagraph(Object[] content, XParagraph template) {
        return buildParagraphFromData(content, template);
    }

    /** A paragraph of the content, formatted as the template paragraph. */
    public static XParagraph buildParagraphFromData(Object[] content, XParagraph template) {
        return buildParagraph((char[]) content[0], (XCharacterRun[]) content[1], template);
    }

    /** As buildParagraphFromData. */
    public static XParagraph createParagraph(Object[] content, XParagraph template) {
        return buildParagraphFromData(content, template);
    }

    /** A copy of the paragraph, with its own content and formatting. */
    public static XParagraph copyParagraph(XParagraph paragraph) {
        Object[] content = getContent(paragraph);
        return buildParagraph((char[]) content[0], (XCharacterRun[]) content[1], paragraph);
    }

    /** The content with the text put in at the offset, formatted as the char before it. */
    public static Object[] insertStyledText(String s, int offset, Object[] content) {
        char[] text = (char[]) content[0];
        XCharacterRun[] runs = (XCharacterRun[]) content[1];
        // The offset is clamped to [0, length], so putting text in past the end appends it.
        offset = Math.max(0, Math.min(offset, text.length));
        char[] result = new char[text.length + s.length()];
        System.arraycopy(text, 0, result, 0, offset);
        s.getChars(0, s.length(), result, offset);
        System.arraycopy(text, offset, result, offset + s.length(), text.length - offset);
        // the run that grows: the one holding the char before the offset
        int growing = findRunIndex(runs, Math.max(0, offset - 1));
        // Runs after the growing one that start at or past the offset move right by the inserted
        // length. With runs at 0 and 5 and "ab" put in at 5, the growing run is the one at 0 (it
        // holds char 4), the run at 5 moves to 7, and "ab" takes the first run's format.
        XCharacterRun[] shifted = new XCharacterRun[runs.length];
        for (int i = 0; i < runs.length; i++) {
            shifted[i] = runs[i].copy();
            // At offset 0 the growing run is the one starting at 0; the i > growing test keeps it
            // at 0, so it still begins the text and formats the inserted chars.
            if (i > growing && runs[i].startAt != -1 && runs[i].startAt >= offset) {
                shifted[i].startAt += s.length();
            }
        }
        // No runs are dropped here: the runs array keeps its length and only their starts move.
        return new Object[] {result, shifted};
    }

    /** A paragraph with the text put in at the offset, formatted as the char before it. */
    public static XParagraph insertText(CharSequence s, int offset, XParagraph paragraph) {
        return buildParagraphFromData(insertStyledText(s.toString(), offset, getContent(paragraph)), paragraph);
    }

    /** A paragraph without the count chars that end at the offset. */
    public static XParagraph deleteText(int count, int end, XParagraph paragraph) {
        Object[] content = getContent(paragraph);
        // count is clamped at the text's start: for "hello" with count 2 and end 4, start is 2,
        // head "he" and tail "o" give "heo"; a count larger than end deletes from offset 0.
        int start = Math.max(0, end - count);
        Object[] head = extractRange(0, start, content);
        Object[] tail = extractRange(end, ((char[]) content[0]).length, content);
        // When the head is empty, concat uses only the tail's runs, so the text left after the
        // deletion keeps its own formatting.
        return buildParagraphFromData(concatRuns(head, tail), paragraph);
    }

    /**
     * Copies the runs from index from on and adds shift to each start, leaving the -1 starts as
     * they are.
     */
    private static XCharacterRun[] copyRuns(XCharacterRun[] runs, int shift, int from) {
        XCharacterRun[] result = new XCharacterRun[runs.length - from];
        for (int i = from; i < runs.length; i++) {
            result[i - from] = runs[i].copy();
            if (result[i - from].startAt != -1) {
                result[i - from].startAt += shift;
            }
        }
        return result;
    }

    /**
     * The runs without those that format no char (a later run starts at the same offset, or the
     * run starts at the end); one run always stays.
     */
    private static XCharacterRun[] dropEmptyRuns(List runs, int length) {
        // A run counts as empty when a later run (not -1) starts at or before it and so overrides
        // it. With runs at 0, 3 and 3 and length 5, the first run at 3 is dropped and 0 and 3
        // stay; with runs at 0 and 5 and length 5, the run at 5 is dropped.
        List kept = new ArrayList();
        for (int i = 0; i < runs.size(); i++) {
            XCharacterRun run = (XCharacterRun) runs.get(i);
            // With an empty text (length 0), no run is dropped for starting at the end; only runs
            // overridden by a later one go.
            boolean empty = run.startAt >= length && length > 0;
            for (int j = i + 1; j < runs.size() && !empty; j++) {
                XCharacterRun next = (XCharacterRun) runs.get(j);
                if (next.startAt != -1 && next.startAt <= run.startAt) {
                    empty = true;
                }
            }
            // When nothing has been kept by the last run, that run is kept anyway, so a non-empty
            // input never gives an empty array.
            if (!empty || (kept.isEmpty() && i == runs.size() - 1)) {
                kept.add(run);
            }
        }
        if (kept.isEmpty() && !runs.isEmpty()) {
            kept.add(runs.get(runs.size() - 1));
        }
        return (XCharacterRun[]) kept.toArray(new XCharacterRun[kept.size()]);
    }

    /**
     * One edit of the document as a step of the undo history: undo() takes it back, redo() makes
     * it again, getPosition() is where the cursor goes.
     */
    public abstract static class ContentUpdate extends Undoable {

        public enum CUType {
            EDIT_TEXT, EDIT_TABLE
        }

        /**
         * Every update in this class leaves the type at EDIT_TEXT, including the block updates
         * made for paragraphs in table cells.
         */
        public CUType type = CUType.EDIT_TEXT;

        protected ContentUpdate() {
            super(null, -1, -1);
        }

        public abstract TextPosition2 getPosition();

        public abstract void undo();

        public abstract void redo();

        @Override
        public void fillBounds(RectF bounds) {
        }

        /** An undone step is redone next, a redone one undone. */
        @Override
        public final Undoable apply() {
            // The same object serves for both directions: the action set on it chooses undo() or
            // redo(), and returning this keeps it as the history's entry.
            if (getAction() == Undoable.Action.UNDO) {
                undo();
            } else {
                redo();
            }
            return this;
        }
    }

    /** Replaces blocks of the body (or of the table cell the position after is in) and puts them back; the page view follows. */
    private static final class BlockUpdate extends ContentUpdate {
        private final PageControl view;
        /**
         * The index of the first block replaced, within the list that positionAfter locates.
         */
        private final int index;
        /**
         * The blocks the edit takes out, copied from the document when the update is made; undo
         * puts them back.
         */
        private final List before;
        /**
         * The blocks the edit puts in; redo puts them in and undo takes them out again.
         */
        private final List after;
        private final TextPosition2 positionBefore;
        /**
         * The cursor after the edit; it also locates the block list (the body or a table cell) in
         * both directions.
         */
        private final TextPosition2 positionAfter;

        BlockUpdate(PageControl view, int index, List before, List after, TextPosition2 positionBefore, TextPosition2 positionAfter) {
            this.view = view;
            this.index = index;
            this.before = before;
            this.after = after;
            this.positionBefore = positionBefore;
            this.positionAfter = positionAfter;
        }

        @Override
        public TextPosition2 getPosition() {
            return getAction() == Undoable.Action.UNDO ? positionAfter : positionBefore;
        }

        /**
         * Replaces remove.size() blocks from index with add. The model's lock is held only for the
         * swap, the same lock the table edits take. Then the editor gets change (+1 for redo, -1
         * for undo), any selection ends, the cursor moves and the view lays the document out
         * again.
         */
        private void put(List remove, List add, TextPosition2 cursor, int change) {
            DocumentModel model = view.getDocument();
            synchronized (model) {
                model.replaceBlocks(positionAfter, index, remove.size(), add);
            }
            view.getEditor().changed(change);
            view.getSelection().endSelection();
            view.getCursorController().setCursor(cursor);
            view.documentChanged();
        }

        @Override
        public void undo() {
            // Undo takes the new blocks out, counted by after.size(), and puts the old ones back,
            // with the cursor where it was before.
            put(after, before, positionBefore, -1);
        }

        @Override
        public void redo() {
            put(before, after, positionAfter, 1);
        }
    }

    /**
     * Replaces count blocks from the index with the given ones as one undo step, and puts the
     * cursor at the position after.
     */
    public static void applyBlocks(PageControl view, int index, int count, List blocks, TextPosition2 after) {
        // Unlike applyStep, this path never joins an open group: it calls commit() first and then
        // records the update itself.
        UndoManager.getInstance().commit();
        ContentUpdate update = createUpdate(view, index, count, blocks, after);
        // The edit is made here through redo() before the update goes to the history.
        update.redo();
        UndoManager.getInstance().execute(update);
    }

    /** The edit that replaces count blocks from the index with the given ones, not yet made. */
    public static ContentUpdate createUpdate(PageControl view, int index, int count, List blocks, TextPosition2 after) {
        DocumentModel model = view.getDocument();
        // subList is a live view of the document's list, which the replacement changes, so it is
        // copied into a new list; otherwise the undo data would change with the document. index +
        // count must lie within the list, or subList throws.
        List before = new ArrayList(model.getBlocks(after).subList(index, index + count));
        // The cursor as it stands now becomes the position to go back to on undo.
        return new BlockUpdate(view, index, before, new ArrayList(blocks), view.getCursorController().getCursor(), after);
    }

    /** Puts a paragraph in place of the one at the position as one undo step. */
    public static void replaceParagraph(TextPosition2 position, XParagraph paragraph, TextPosition2 after) {
        PageControl view = com.qo.android.quickword.Quickword.getInstance().getPageControl();
        List blocks = new ArrayList();
        blocks.add(paragraph);
        // getLastIndex() is taken as the paragraph's index among its blocks, and count 1 swaps
        // exactly that block.
        applyStep(view, position.getLastIndex(), 1, blocks, after);
    }

    // ---- the table edits (TableRowInsertUpdate, TableRowRemoveUpdate, TablePropertiesUpdate, TableRowPropertiesUpdate)

    /** Puts the row in the table at the index; the page view lays the document out again. */
    public static void insertRow(org.apache.poi.xwpf.usermodel.XTable table, TextPosition2 position, org.apache.poi.xwpf.usermodel.XTableRow row, int index) {
        // No undo step is made: the row goes straight into the table's list under the document's
        // lock. The index must lie in [0, row count].
        PageControl view = com.qo.android.quickword.Quickword.getInstance().getPageControl();
        synchronized (view.getDocument()) {
            table.getRows().add(index, row);
        }
        view.documentChanged();
    }

    /** Takes the row at the index out of the table. */
    public static void removeRow(org.apache.poi.xwpf.usermodel.XTable table, TextPosition2 position, int index) {
        PageControl view = com.qo.android.quickword.Quickword.getInstance().getPageControl();
        synchronized (view.getDocument()) {
            // remove(int) takes the row out by its index, which must lie in [0, row count).
            table.getRows().remove(index);
        }
        view.documentChanged();
    }

    /** Formats the table the position stands in. */
    public static void setTableProperties(TextPosition2 position, org.apache.poi.xwpf.usermodel.XTableProperties properties) {
        PageControl view = com.qo.android.quickword.Quickword.getInstance().getPageControl();
        // The block is found through the position's first index; when it is no table, nothing
        // changes and no layout follows.
        Object block = view.getDocument().getBlock(position.getStartIndex(0));
        if (block instanceof org.apache.poi.xwpf.usermodel.XTable) {
            ((org.apache.poi.xwpf.usermodel.XTable) block).setProperties(properties);
            view.documentChanged();
        }
    }

    /** Formats a row of the table the position stands in. */
    public static void setRowProperties(TextPosition2 position, int index, org.apache.poi.xwpf.usermodel.TableRowProperties properties) {
        PageControl view = com.qo.android.quickword.Quickword.getInstance().getPageControl();
        Object block = view.getDocument().getBlock(position.getStartIndex(0));
        if (block instanceof org.apache.poi.xwpf.usermodel.XTable) {
            ((org.apache.poi.xwpf.usermodel.XTableRow) ((org.apache.poi.xwpf.usermodel.XTable) block).getRows().get(index)).setProperties(properties);
            view.documentChanged();
        }
    }

    /** The cells of a row of the table the position stands in, or null where no table stands. */
    private static List rowCells(PageControl view, TextPosition2 position, int row) {
        // Callers change nothing and ask for no layout when this returns null.
        Object block = view.getDocument().getBlock(position.getStartIndex(0));
        return block instanceof org.apache.poi.xwpf.usermodel.XTable
                ? ((org.apache.poi.xwpf.usermodel.XTableRow) ((org.apache.poi.xwpf.usermodel.XTable) block).getRows().get(row)).getCells() : null;
    }

    /** Puts a cell in at a row and column of the table the position stands in. */
    public static void insertCell(TextPosition2 position, org.apache.poi.xwpf.usermodel.XTableCell cell, int row, int column) {
        PageControl view = com.qo.android.quickword.Quickword.getInstance().getPageControl();
        List cells = rowCells(view, position, row);
        if (cells != null) {
            synchronized (view.getDocument()) {
                // The column index must lie in [0, cell count] for the row, or the list throws.
                cells.add(column, cell);
            }
            view.documentChanged();
        }
    }

    /** Takes the cell at a row and column out of the table the position stands in. */
    public static void removeCell(TextPosition2 position, int row, int column) {
        PageControl view = com.qo.android.quickword.Quickword.getInstance().getPageControl();
        List cells = rowCells(view, position, row);
        if (cells != null) {
            synchronized (view.getDocument()) {
                cells.remove(column);
            }
            view.documentChanged();
        }
    }

    /** Formats a cell of the table the position stands in. */
    public static void setCellProperties(TextPosition2 position, int row, int column, org.apache.poi.xwpf.usermodel.TableCellProperties properties) {
        PageControl view = com.qo.android.quickword.Quickword.getInstance().getPageControl();
        List cells = rowCells(view, position, row);
        if (cells != null) {
            ((org.apache.poi.xwpf.usermodel.XTableCell) cells.get(column)).setProperties(properties);
            view.documentChanged();
        }
    }

    /** The paragraph that a laid-out paragraph shows: the block kept under the node's key. */
    public static XParagraph findParagraph(ParagraphNode node) {
        // The cache is looked up with the node's startOffset as a boxed Integer; a missing entry
        // or a block that is no XParagraph gives null.
        Object block = unnamed.ObjectCache.instance.get(Integer.valueOf(node.startOffset));
        return block instanceof XParagraph ? (XParagraph) block : null;
    }

    /** Puts the paragraph in at the position's index (among the blocks that hold it) as one undo step; the cursor goes to its start. */
    public static void insertParagraph(TextPosition2 position, XParagraph paragraph) {
        PageControl view = com.qo.android.quickword.Quickword.getInstance().getPageControl();
        List blocks = new ArrayList();
        blocks.add(paragraph);
        // count 0 removes nothing, so the paragraph goes in before the block now at that index,
        // and the cursor goes to offset 0 of the position.
        applyStep(view, position.getLastIndex(), 0, blocks, new TextPosition2(position, 0));
    }

    /** Takes the paragraph at the position out as one undo step; the cursor goes to the position after. */
    public static void removeParagraph(TextPosition2 position, TextPosition2 after) {
        PageControl view = com.qo.android.quickword.Quickword.getInstance().getPageControl();
        // An empty list with count 1 takes the block out and puts nothing in its place.
        applyStep(view, position.getLastIndex(), 1, new ArrayList(), after);
    }

    /** The paragraph is laid out anew (its cached layout dropped). */
    public static void resetParagraph(XParagraph paragraph) {
        // A null layoutOptions leaves no cached layout, so the next layout measures the paragraph
        // again.
        paragraph.getProperties().layoutOptions = null;
    }

    /** Pasted text without character formatting of its own takes the defaults given (a table cell's). */
    public static void applyDefaults(XParagraph paragraph, unnamed.EditorHost settings, org.apache.poi.xwpf.usermodel.XCharacterProperties defaults) {
        // The defaults are applied only when both exist and the paragraph has no mark properties
        // of its own; a copy is stored, so the paragraph and the defaults never share one object.
        if (defaults != null && paragraph.getProperties().getMarkProperties() == null) {
            paragraph.getProperties().setMarkProperties(defaults.copy());
        }
    }

    /** The target takes a copy of the source's paragraph formatting (its list too). */
    public static void copyParagraphProperties(XParagraph from, XParagraph to) {
        to.setProperties(from.getProperties().copy());
        to.setList(from.getList());
    }

    /** Aligns the paragraph at the position (0 left, 1 right, 2 center, 3 justified) as one undo step. */
    public static void setAlignment(int alignment, TextPosition2 position) {
        // When the lookup finds no paragraph at the position, nothing changes and no undo step is
        // made.
        XParagraph paragraph = unnamed.ParagraphLookup.getParagraph(position);
        if (paragraph != null) {
            XParagraph copy = copyParagraph(paragraph);
            copy.setProperties(copy.getProperties().copy());
            // alignmentToString turns the number into the value the properties store.
            copy.getProperties().setAlignment(unnamed.TextPropertyUtils.alignmentToString(alignment));
            replaceParagraph(position, copy, position);
        }
    }

    /**
     * Makes the edit; while the undo history has a step open (UndoManager.record or checkpoint,
     * the input handler's typing and Enter), the edit joins that step, else it opens one.
     */
    private static void applyStep(PageControl view, int index, int count, List blocks, TextPosition2 after) {
        // The edit is always made before the history is touched, in whichever branch it ends up.
        ContentUpdate update = createUpdate(view, index, count, blocks, after);
        update.redo();
        UndoManager undo = UndoManager.getInstance();
        // The edit joins the open group only while grouping is on and that group is still the top
        // of the undo stack; once another step lies above it, a new group starts. Typing three
        // chars with grouping on makes one group of three updates, and one undo takes them all
        // back.
        if (undo.grouping && undo.groupStep != null && undo.groupStep == undo.undoStack.peek()) {
            ((StepGroup) undo.groupStep).steps.add(update);
            return;
        }
        StepGroup group = new StepGroup();
        group.steps.add(update);
        undo.execute(group);
        if (undo.grouping) {
            // The new group is remembered only while grouping is on, so the next edits can join
            // it.
            undo.groupStep = group;
        }
    }

    /** Edits made as one undo step: taken back last first. */
    private static final class StepGroup extends ContentUpdate {
        final List steps = new ArrayList();

        @Override
        public TextPosition2 getPosition() {
            // With the action UNDO, the last step's position is used, otherwise the first step's.
            return ((ContentUpdate) steps.get(getAction() == Undoable.Action.UNDO ? steps.size() - 1 : 0)).getPosition();
        }

        @Override
        public void undo() {
            // Undone last first because each step's index refers to the blocks as the earlier
            // steps left them; undoing in order of making would replace the wrong blocks.
            for (int i = steps.size() - 1; i >= 0; i--) {
                ContentUpdate step = (ContentUpdate) steps.get(i);
                // Each step gets the group's direction, so that its own getPosition answers for
                // that direction.
                step.setAction(Undoable.Action.UNDO);
                step.undo();
            }
        }

        @Override
        public void redo() {
            for (int i = 0; i < steps.size(); i++) {
                ContentUpdate step = (ContentUpdate) steps.get(i);
                step.setAction(Undoable.Action.REDO);
                step.redo();
            }
        }
    }
}
