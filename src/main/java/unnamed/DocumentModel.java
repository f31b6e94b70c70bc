/*
 * Holds a word document as a list of top-level blocks (paragraphs, tables and groups), two
 * id-keyed maps of list instances and list definitions, and the page set-up of a single section.
 * Loading goes through startLoading, which runs the installed Importer under the model's lock; the
 * importer feeds blocks in through addBlock, and the host is notified afterwards. save runs an
 * OutputWriter under the same lock, so a save and a load never overlap. Positions descend through
 * table cells level by level to reach a block. Edits made with replaceBlocks report every changed
 * block to the registered TableVisitors, and layout nodes are built lazily for each block.
 */
package unnamed;

import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xwpf.model.AbstractNumbering;
import org.apache.poi.xwpf.model.Numbering;
import org.apache.poi.xwpf.model.XBlockCollection;
import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XSectionProperties;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableCell;
import org.apache.poi.xwpf.usermodel.XTableRow;

/**
 * A word document: the blocks of its body, its lists and its page set-up. An importer fills it
 * from a file; an exporter writes it out.
 */
public class DocumentModel implements TableSource {

    /** The layout node of each block, kept while the block stands (with its line layouts). */
    private final Map nodes = new java.util.WeakHashMap();

    /**
     * Counts top-level blocks only; blocks inside table cells are not included.
     */
    public final int getNodeCount() {
        return getBlockCount();
    }

    /** The layout node of a block: a ParagraphNode for a paragraph, a TableBlock for a table. */
    public final LayoutNode getNode(XPOIBlock block) {
        // Built on first request and reused after that; any block that is not a table is taken to
        // be a paragraph.
        LayoutNode node = (LayoutNode) nodes.get(block);
        if (node == null) {
            node = block instanceof XTable ? (LayoutNode) new TableBlock((XTable) block) : new ParagraphNode((XParagraph) block, null, null);
            nodes.put(block, node);
        }
        return node;
    }

    /** The layout node of the paragraph at a position (in a table cell too), or null. */
    public final ParagraphNode getNodeAt(TextPosition2 position) {
        XPOIBlock block = getBlockAt(position);
        // Returns null when the position lands on a table rather than on a paragraph.
        return block instanceof XParagraph ? (ParagraphNode) getNode(block) : null;
    }

    /** The lists of the document with their paragraphs. */
    @Override
    public final FootnoteSettings getFootnoteSettings() {
        return new FootnoteSettings(this);
    }

    /** Reads a file into a model. */
    public interface Importer {
        void load(DocumentModel model, DocumentHost counter) throws IOException;
    }

    /**
     * The same list object is also exposed as body and is handed to the host in setHost, so a
     * change made through any of them is seen by all.
     */
    private final List blocks = new ArrayList();
    /** The blocks of the body, for walks over its paragraphs. */
    public final List body = blocks;
    /**
     * Visitors that are told of block changes, both after a load and on each replaceBlocks call.
     */
    private final List tableVisitors = new ArrayList();
    private int languageId;
    /**
     * List instances by id; each one names a definition in abstractNumberings through its abstract
     * id.
     */
    private final Map numberings = new HashMap();
    private final Map abstractNumberings = new HashMap();
    /**
     * The only section of the document; it starts as a fresh XSectionProperties until something
     * replaces its values.
     */
    private XSectionProperties section = new XSectionProperties();
    /**
     * May be null. addBlock then asks each block to keep itself in cache instead of reporting it,
     * and startLoading skips the final stop call.
     */
    private final DocumentHost counter;
    private final LoadConfig config;
    private InputStream source;
    private Importer importer;
    private EditorHost host;
    private Object contentModel;
    /**
     * Set only after an import finishes without throwing.
     */
    private boolean loaded;

    public DocumentModel(InputStream source, DocumentHost counter, LoadConfig config) {
        this(counter, config);
        // Kept for getSource. This constructor does not install an importer, so setImporter is
        // still needed before startLoading.
        this.source = source;
    }

    public DocumentModel(DocumentHost counter, LoadConfig config) {
        this.counter = counter;
        this.config = config;
    }

    /** The section walker: the document is one section, its page set-up for all its blocks. */
    public final void collect(BoundsSettings settings) {
        // The index passed is that of the last block, so one entry covers blocks 0 through count
        // minus one. startLoading makes sure the count is at least one.
        settings.add(getBlockCount() - 1, getSectionProperties());
    }

    /** The host shows this document: its body is this one's, its visitors watch this one. */
    public final void setHost(EditorHost host) {
        this.host = host;
        // The host is pointed at this model's own block list, not at a copy.
        host.body = blocks;
        host.blocks = this;
        // Visitors already registered with the host are added to this model so that they see its
        // edits.
        for (int i = 0; i < host.tableVisitors.size(); i++) {
            addTableVisitor((TableVisitor) host.tableVisitors.get(i));
        }
    }

    public final EditorHost getHost() {
        return host;
    }

    public final void setImporter(Importer importer) {
        this.importer = importer;
    }

    /** The model that a binary importer reads from. */
    public final void setContentModel(Object contentModel) {
        this.contentModel = contentModel;
    }

    /** The stream the document is read from, when the model was made with one. */
    public final InputStream getSource() {
        return source;
    }

    /**
     * Reads the document with the importer, then tells the host's handler that loading has ended
     * (message 3). A failure marks the load failed and is thrown on.
     */
    public final void startLoading(EditorHost host) throws IOException {
        // Stored before importing, so that the failure path and the final notices reach this host.
        this.host = host;
        try {
            // The importer runs under the model's lock, which save also takes, so a save cannot
            // run against a half-loaded body.
            synchronized (this) {
                importer.load(this, counter);
                // An empty file still yields one empty paragraph, so index 0 is always a valid
                // block after loading.
                if (blocks.isEmpty()) {
                    addBlock(new XParagraph());
                }
                loaded = true;
            }
        } catch (IOException | RuntimeException e) {
            // Only an IOException or an unchecked exception marks the host; an Error such as
            // OutOfMemoryError passes on without setting loadFailed.
            if (host != null) {
                host.loadFailed = true;
            }
            throw e;
        } finally {
            // The counter's stop hook runs whether or not the import succeeded.
            if (counter != null) {
                counter.stop();
            }
        }
        // Reached only on success. Without a host or a handler, the visitors are not told of the
        // loaded blocks.
        if (host != null && host.handler != null) {
            // the visitors (the spell checker) are told of each block read, on the screen's thread
            host.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Each visitor sees every top-level block as newly inserted, with no old block
                    // and a position of index i, offset 0.
                    for (int v = 0; v < tableVisitors.size(); v++) {
                        for (int i = 0; i < blocks.size(); i++) {
                            ((TableVisitor) tableVisitors.get(v)).visitBlocks(null, new TextPosition2(i, 0), (XPOIBlock) blocks.get(i));
                        }
                    }
                }
            });
            // Sent after the visitor runnable was posted to the same handler, so that runnable is
            // queued ahead of message 3.
            host.handler.sendMessage(Message.obtain(host.handler, 3));
        }
    }

    public final boolean isLoaded() {
        return loaded;
    }

    /** Writes the document with an exporter. */
    public final void save(OutputWriter exporter, OutputStream out) throws IOException {
        // Writing takes the same lock as loading.
        synchronized (this) {
            exporter.write(this, out);
        }
        // The stream is closed here once writing returns, so callers must not reuse it.
        out.close();
    }

    /** Adds a block read from the file at the end of the body. */
    public final void addBlock(XPOIBlock block) {
        blocks.add(block);
        if (counter != null) {
            // With a counter, the block goes into the object cache under its own key through
            // addItem and is then counted by countNext; without one, the block keeps itself in
            // cache.
            Integer key = Integer.valueOf(block.getKey());
            counter.addItem(block, key);
            counter.countNext(block, key);
        } else {
            block.keepInCache();
        }
    }

    @Override
    public final XPOIBlock getBlock(int index) {
        return (XPOIBlock) blocks.get(index);
    }

    @Override
    public final int getBlockCount() {
        return blocks.size();
    }

    public final List getBlocks() {
        return blocks;
    }

    /** The blocks of the body, or for a nested position those of the table cell that holds it. */
    public final List getBlocks(TextPosition2 at) {
        List blocks = this.blocks;
        // Stops one level short of the depth, because the last level indexes a block inside the
        // list that is returned. Depth 1 gives the body. At depth 2, if level 0 reads start 3, row
        // 0, cell 1, the result is the blocks of row 0, cell 1 of table 3.
        for (int level = 0; level + 1 < at.getDepth(); level++) {
            blocks = ((XTable) blocks.get(at.getStartIndex(level))).getCell(at.getRowIndex(level), at.getCellIndex(level)).getBlocks();
        }
        return blocks;
    }

    /**
     * Replaces count blocks from the index with the given ones, among the blocks that hold the
     * position; each visitor is told of each block replaced, put in or taken out.
     */
    public final void replaceBlocks(TextPosition2 at, int index, int count, List replacement) {
        List blocks = getBlocks(at);
        // Copied before removal because subList is a live view that the removals below would
        // change. An index plus count beyond the list size throws here, before anything is
        // changed.
        List old = new ArrayList(blocks.subList(index, index + count));
        for (int i = 0; i < count; i++) {
            // Removing at the same index count times deletes the whole run, since later blocks
            // shift down each time.
            blocks.remove(index);
        }
        blocks.addAll(index, replacement);
        for (int i = 0; i < replacement.size(); i++) {
            XPOIBlock block = (XPOIBlock) replacement.get(i);
            // Every block put in is asked to keep itself in cache, as addBlock does when there is
            // no counter.
            block.keepInCache();
        }
        for (int v = 0; v < tableVisitors.size(); v++) {
            TableVisitor visitor = (TableVisitor) tableVisitors.get(v);
            // Old and new blocks are paired by offset. Replacing 2 blocks with 3 reports (old0,
            // new0), (old1, new1) and (null, new2); replacing 3 with 1 ends with two (old, null)
            // calls.
            for (int i = 0; i < Math.max(old.size(), replacement.size()); i++) {
                visitor.visitBlocks(i < old.size() ? (XPOIBlock) old.get(i) : null, new TextPosition2(at, index + i, 0),
                        i < replacement.size() ? (XPOIBlock) replacement.get(i) : null);
            }
        }
    }

    /** Tells the visitor of the blocks that edits change. */
    public final void addTableVisitor(TableVisitor visitor) {
        tableVisitors.add(visitor);
    }

    /** The block at a position: a block of the body, or one in a table cell for a nested position. */
    public final XPOIBlock getBlockAt(TextPosition2 position) {
        // Starts from the body with the level-0 index. For each deeper level, it treats the
        // current block as a table and takes the block at the next level's start index in the
        // addressed cell.
        XPOIBlock block = (XPOIBlock) blocks.get(position.getStartIndex(0));
        for (int level = 0; level + 1 < position.getDepth(); level++) {
            XTableCell cell = ((XTable) block).getCell(position.getRowIndex(level), position.getCellIndex(level));
            block = cell.getBlock(position.getStartIndex(level + 1));
        }
        return block;
    }

    /** The document's language (a Windows language id, 0 when unknown). */
    public final int getLanguageId() {
        return languageId;
    }

    public final XSectionProperties getSectionProperties() {
        return section;
    }

    public final Numbering getNumbering(Integer id) {
        return (Numbering) numberings.get(id);
    }

    public final AbstractNumbering getAbstractNumbering(Integer id) {
        return (AbstractNumbering) abstractNumberings.get(id);
    }

    public final void setNumbering(Integer id, Numbering numbering) {
        numberings.put(id, numbering);
    }

    public final void setAbstractNumbering(Integer id, AbstractNumbering numbering) {
        abstractNumberings.put(id, numbering);
    }

    /** Adds a list instance under the next free id and returns the id. */
    public final Integer addNumbering(Numbering numbering) {
        // Takes the lowest id not in use, so gaps in the keys are filled first.
        Integer id = Integer.valueOf(nextId(numberings));
        numberings.put(id, numbering);
        return id;
    }

    /** Adds a list definition under the next free id and returns the id. */
    public final int addAbstractNumbering(AbstractNumbering numbering) {
        int id = nextId(abstractNumberings);
        abstractNumberings.put(Integer.valueOf(id), numbering);
        return id;
    }

    public final Map getNumberings() {
        return numberings;
    }

    public final Map getAbstractNumberings() {
        return abstractNumberings;
    }

    /** Adds a list of one level, bullets ("\u2022") or numbers ("1."), and returns its id. */
    public final int addList(boolean numbered) {
        AbstractNumbering definition = new AbstractNumbering();
        org.apache.poi.xwpf.model.XListLevel level = new org.apache.poi.xwpf.model.XListLevel();
        level.setFormat(numbered ? "decimal" : "bullet");
        level.setText(numbered ? "%1." : "\u2022");
        definition.addLevel(level);
        Numbering numbering = new Numbering();
        // The definition is stored first so the instance can point at its id. The id returned is
        // the instance's, which is the one paragraphs refer to.
        numbering.setAbstractId(addAbstractNumbering(definition));
        // In an empty model both get id 1, and the method returns 1.
        return addNumbering(numbering).intValue();
    }

    /** The list definition that a paragraph's list follows, or null. */
    public final AbstractNumbering getListDefinition(XParagraph paragraph) {
        if (paragraph.getList() == null) {
            return null;
        }
        // Two lookups: paragraph to instance by its numbering id, then instance to definition. A
        // missing link at either step gives null.
        Numbering numbering = getNumbering(Integer.valueOf(paragraph.getList().getNumberingId()));
        return numbering == null ? null : getAbstractNumbering(Integer.valueOf(numbering.getAbstractId()));
    }

    private static int nextId(Map map) {
        // Counts up from 1: with keys {1, 2, 4} the result is 3, and with no keys it is 1.
        int id = 1;
        while (map.containsKey(Integer.valueOf(id))) {
            id++;
        }
        return id;
    }

    /** The words of the whole document, tables included, in order. */
    public final WordList getWordList() {
        WordList list = new WordList();
        List paragraphs = new ArrayList();
        // Paragraphs are gathered afresh on each call, so the cost grows with the size of the
        // document.
        collectParagraphs(blocks, paragraphs);
        for (int i = 0; i < paragraphs.size(); i++) {
            list.add(((XParagraph) paragraphs.get(i)).getText(), 0);
        }
        return list;
    }

    /** The text of the whole document, a line per paragraph. */
    public final String getText() {
        StringBuilder text = new StringBuilder();
        List paragraphs = new ArrayList();
        collectParagraphs(blocks, paragraphs);
        for (int i = 0; i < paragraphs.size(); i++) {
            // Every paragraph, the last included, is followed by a newline; with no paragraphs the
            // text is empty.
            text.append(((XParagraph) paragraphs.get(i)).getText()).append('\n');
        }
        return text.toString();
    }

    /** Puts the paragraphs of the blocks, those of tables and groups included, in the list. */
    public static void collectParagraphs(List blocks, List out) {
        // Walks depth-first in document order: a table's paragraphs follow row by row and cell by
        // cell, and blocks of any other type add nothing.
        for (int i = 0; i < blocks.size(); i++) {
            Object block = blocks.get(i);
            if (block instanceof XParagraph) {
                out.add(block);
            } else if (block instanceof XBlockCollection) {
                collectParagraphs(((XBlockCollection) block).getBlocks(), out);
            } else if (block instanceof XTable) {
                List rows = ((XTable) block).getRows();
                for (int r = 0; r < rows.size(); r++) {
                    List cells = ((XTableRow) rows.get(r)).getCells();
                    for (int c = 0; c < cells.size(); c++) {
                        collectParagraphs(((XTableCell) cells.get(c)).getBlocks(), out);
                    }
                }
            }
        }
    }

    /** The tables of the document: this model (TableSource). */
    public final TableSource getTableSource() {
        // Returns the model itself, so table queries go to the methods it implements for
        // TableSource.
        return this;
    }

    /** The document's lists (getList): this model. */
    public final DocumentModel getListTable() {
        return this;
    }

    /** The paragraphs of the list with the id, in document order. */
    public final ListInfo getList(int id) {
        ListInfo list = new ListInfo();
        List paragraphs = new ArrayList();
        // Scans every paragraph of the document, tables included, on each call. A paragraph
        // belongs when its list's numbering id equals id.
        collectParagraphs(blocks, paragraphs);
        for (int i = 0; i < paragraphs.size(); i++) {
            XParagraph paragraph = (XParagraph) paragraphs.get(i);
            if (paragraph.getList() != null && paragraph.getList().getNumberingId() == id) {
                list.paragraphs.add(paragraph);
            }
        }
        return list;
    }
}
