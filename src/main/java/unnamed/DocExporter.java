/*
 * Builds a .doc file in memory and writes it as a compound file through POIFSFileSystem. write
 * flattens the model's blocks into Entry objects, one per paragraph or table row end, and gathers
 * fonts and lists into shared maps as it goes. It then lays out the WordDocument stream (reserved
 * header, UTF-16 text, section sprms, character and paragraph pages), builds the 1Table stream
 * from template pieces and generated tables, and copies the finished header over the reserved
 * start. Pictures go into the data field while blocks are added, so one instance must not run two
 * writes at once.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ddf.EscherBSERecord;
import org.apache.poi.ddf.EscherBitmapBlip;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherOptRecord;
import org.apache.poi.ddf.EscherPropertyTypes;
import org.apache.poi.ddf.EscherSimpleProperty;
import org.apache.poi.ddf.EscherSpRecord;
import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hpsf.WritingNotSupportedException;
import org.apache.poi.hwpf.model.FileInformationBlock;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.model.AbstractNumbering;
import org.apache.poi.xwpf.model.Numbering;
import org.apache.poi.xwpf.model.XBlockCollection;
import org.apache.poi.xwpf.model.XListLevel;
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
 * Writes the model as a binary word document (.doc, Word 97): the text as one Unicode piece,
 * character and paragraph formatting in formatted disk pages, tables, lists, fonts and the page
 * set-up, and PNG and JPEG pictures. The styles and document properties come from the template
 * document.
 */
public final class DocExporter implements OutputWriter {

    /**
     * Byte offset where the text starts in the WordDocument stream. The bytes before it are
     * reserved for the header, which fib() builds and write() copies in at the end.
     */
    private static final int FC_MIN = 0x400;
    /**
     * Size of a formatted disk page. The pages, and the padding before them, are aligned to it.
     */
    private static final int PAGE = 512;
    private static final char PARAGRAPH_MARK = '\r';
    /**
     * Ends a table cell, and is also the single character of a row-end entry.
     */
    private static final char CELL_MARK = 7;

    private final BinaryDocument template;
    private final boolean newDocument;
    /** The Data stream being written: the pictures, each with its header (PICF) and shape. */
    private ByteArrayOutputStream data;

    /** One paragraph as written: its text with the mark, formatting ranges and paragraph sprms. */
    private static final class Entry {
        final StringBuilder text = new StringBuilder();
        /**
         * Ranges count from the start of this entry's text, and write() shifts them by the entry's
         * character position.
         */
        final List charRanges = new ArrayList(); // int[]{start, end} and byte[] sprms, in pairs
        /**
         * Begins with a two-byte style index, followed by the paragraph sprms.
         */
        byte[] paragraphSprms;
    }

    public DocExporter(BinaryDocument template, boolean newDocument) {
        this.template = template;
        this.newDocument = newDocument;
    }

    @Override
    public final void write(Object content, OutputStream out) throws IOException {
        if (template == null) {
            throw new IOException("no template for a binary document");
        }
        DocumentModel model = (DocumentModel) content;
        // Pictures are written here as paragraphs are added, so the stream must be reset before
        // the blocks are walked.
        data = new ByteArrayOutputStream();
        Map fonts = new LinkedHashMap();
        // Font index 0 is always Times New Roman, and later fonts get the next index in order of
        // first use. The LinkedHashMap keeps that order, so the font table lists fonts at their
        // indexes.
        fonts.put("Times New Roman", Integer.valueOf(0));
        // Numbering ids get their list numbers in order of first use, starting at 1.
        Map lists = new LinkedHashMap(); // numbering id -> ilfo
        List entries = new ArrayList();
        List blocks = model.getBlocks();
        for (int i = 0; i < blocks.size(); i++) {
            addBlock(blocks.get(i), false, model, fonts, lists, entries);
        }
        // An empty model still gets one paragraph, and a model ending with a table gets a closing
        // paragraph, so the text never ends on a row end.
        if (entries.isEmpty() || blocks.get(blocks.size() - 1) instanceof XTable) {
            addParagraph(new XParagraph(), false, PARAGRAPH_MARK, model, fonts, lists, entries);
        }

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            text.append(((Entry) entries.get(i)).text);
        }
        int ccpText = text.length();
        ByteArrayOutputStream main = new ByteArrayOutputStream();
        // Reserves FC_MIN zero bytes for the header, which is known only at the end.
        main.write(new byte[FC_MIN]);
        for (int i = 0; i < ccpText; i++) {
            // Each character is written as two little-endian bytes, so character position cp sits
            // at byte FC_MIN + 2 * cp.
            writeShort(main, text.charAt(i));
        }
        if (main.size() % 2 != 0) {
            main.write(0);
        }
        int fcSepx = main.size();
        // The section properties follow the text as a two-byte length and the sprms. fcSepx
        // records where they start, for the section table below.
        byte[] sepx = sectionSprms(model.getSectionProperties());
        writeShort(main, sepx.length);
        main.write(sepx);
        // Padding to 512 puts the first formatted disk page on a page boundary, which writeFkps
        // needs in order to number pages as main.size() / 512.
        pad(main);

        List chpRanges = new ArrayList();
        List papRanges = new ArrayList();
        int cp = 0;
        // Entries lie end to end, so cp is each entry's first character position. A range from 2
        // to 5 in an entry starting at cp 10 becomes 12 to 15.
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = (Entry) entries.get(i);
            for (int r = 0; r < entry.charRanges.size(); r += 2) {
                int[] range = (int[]) entry.charRanges.get(r);
                chpRanges.add(new Object[] {Integer.valueOf(cp + range[0]), Integer.valueOf(cp + range[1]), entry.charRanges.get(r + 1)});
            }
            papRanges.add(new Object[] {Integer.valueOf(cp), Integer.valueOf(cp + entry.text.length()), entry.paragraphSprms});
            cp += entry.text.length();
        }
        ByteArrayOutputStream bteChpx = new ByteArrayOutputStream();
        // Character pages are written before paragraph pages, both appended to main, and each call
        // fills its own bin table.
        writeFkps(main, chpRanges, false, bteChpx);
        ByteArrayOutputStream btePapx = new ByteArrayOutputStream();
        writeFkps(main, papRanges, true, btePapx);

        FileInformationBlock templateFib = template.getDocument().getFileInformationBlock();
        byte[] templateTable = readEntry(template.getFileSystem(), "1Table");
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        // Each slot holds an {offset, length} pair into the table stream, and slots that are never
        // set stay {0, 0}.
        int[][] pairs = new int[93][2];
        // Slots 0 and 1 both point at the same single copy of the template's style sheet.
        pairs[0] = pairs[1] = put(table, slice(templateTable, templateFib.getFcStshf(), templateFib.getLcbStshf()));
        pairs[12] = put(table, bteChpx.toByteArray());
        pairs[13] = put(table, btePapx.toByteArray());
        pairs[15] = put(table, fontTable(fonts));
        // One section description covering characters 0 to ccpText, pointing at the sprms at
        // fcSepx.
        ByteArrayOutputStream sed = new ByteArrayOutputStream();
        writeInt(sed, 0);
        writeInt(sed, ccpText);
        writeShort(sed, 0);
        writeInt(sed, fcSepx);
        writeShort(sed, 0);
        writeInt(sed, -1);
        pairs[6] = put(table, sed.toByteArray());
        if (!lists.isEmpty()) {
            byte[][] listTables = listTables(model, lists);
            pairs[73] = put(table, listTables[0]);
            pairs[74] = put(table, listTables[1]);
        }
        // The document properties are copied from the template. For a new document, the template's
        // creation time is put into them at byte 20.
        byte[] dop = slice(templateTable, templateFib.getFcDop(), templateFib.getLcbDop());
        if (newDocument) {
            setInt(dop, 20, template.documentProperties.creationTime);
        }
        pairs[31] = put(table, dop);
        ByteArrayOutputStream clx = new ByteArrayOutputStream();
        // A single piece maps characters 0 to ccpText onto the bytes starting at FC_MIN.
        clx.write(2);
        writeInt(clx, 16);
        writeInt(clx, 0);
        writeInt(clx, ccpText);
        writeShort(clx, 0);
        writeInt(clx, FC_MIN);
        writeShort(clx, 0);
        pairs[33] = put(table, clx.toByteArray());

        byte[] mainBytes = main.toByteArray();
        byte[] fib = fib(mainBytes.length, ccpText, pairs);
        // The header overwrites the reserved bytes at the start of the stream, so fib() must
        // return at most FC_MIN bytes; with the pairs here it returns 900.
        System.arraycopy(fib, 0, mainBytes, 0, fib.length);

        POIFSFileSystem fs = new POIFSFileSystem();
        fs.createDocument(new ByteArrayInputStream(mainBytes), "WordDocument");
        fs.createDocument(new ByteArrayInputStream(table.toByteArray()), "1Table");
        // The Data stream is created only when at least one picture was written.
        if (data.size() > 0) {
            fs.createDocument(new ByteArrayInputStream(data.toByteArray()), "Data");
        }
        writeSummary(fs);
        fs.writeFilesystem(out);
        fs.close();
    }

    private void writeSummary(POIFSFileSystem fs) throws IOException {
        try {
            // The template's own summary is reused when present, so its other properties carry
            // over; otherwise a new empty summary is made.
            SummaryInformation summary = template.extras != null && template.extras.summary != null
                    ? template.extras.summary : PropertySetFactory.newSummaryInformation();
            // The template's date becomes the creation date, or the property is removed when there
            // is none. The last-save date is always now.
            Date date = template.getSummaryInfo().date;
            if (date != null) {
                summary.setCreateDateTime(date);
            } else {
                summary.removeCreateDateTime();
            }
            summary.setLastSaveDateTime(new Date());
            summary.write(fs.getRoot(), SummaryInformation.DEFAULT_STREAM_NAME);
            if (template.extras != null && template.extras.documentSummary != null) {
                template.extras.documentSummary.write(fs.getRoot(),
                        org.apache.poi.hpsf.DocumentSummaryInformation.DEFAULT_STREAM_NAME);
            }
        } catch (WritingNotSupportedException e) {
            // The writer's exception is wrapped, so write() only throws IOException.
            throw new IOException(e);
        }
    }

    private void addBlock(Object block, boolean inTable, DocumentModel model, Map fonts, Map lists, List entries) {
        // Paragraphs are added directly, block collections recursively with the same inTable flag,
        // and tables outside a table become rows. Any other block kind is skipped.
        if (block instanceof XParagraph) {
            addParagraph((XParagraph) block, inTable, PARAGRAPH_MARK, model, fonts, lists, entries);
        } else if (block instanceof XBlockCollection) {
            List blocks = ((XBlockCollection) block).getBlocks();
            for (int i = 0; i < blocks.size(); i++) {
                addBlock(blocks.get(i), inTable, model, fonts, lists, entries);
            }
        } else if (block instanceof XTable && !inTable) {
            addTable((XTable) block, model, fonts, lists, entries);
        } else if (block instanceof XTable) {
            // a table in a table cell is written as its paragraphs
            List paragraphs = new ArrayList();
            List one = new ArrayList();
            one.add(block);
            // A nested table is flattened into its paragraphs, each marked as in a table, so no
            // row ends are written for it.
            DocumentModel.collectParagraphs(one, paragraphs);
            for (int i = 0; i < paragraphs.size(); i++) {
                addParagraph((XParagraph) paragraphs.get(i), true, PARAGRAPH_MARK, model, fonts, lists, entries);
            }
        }
    }

    private void addTable(XTable table, DocumentModel model, Map fonts, Map lists, List entries) {
        List rows = table.getRows();
        XSectionProperties section = model.getSectionProperties();
        for (int r = 0; r < rows.size(); r++) {
            List cells = ((XTableRow) rows.get(r)).getCells();
            int[] widths = new int[cells.size()];
            for (int c = 0; c < cells.size(); c++) {
                XTableCell cell = (XTableCell) cells.get(c);
                // start tells whether the cell added any entry. An empty cell gets one empty
                // paragraph, so it still has a mark to turn into the cell mark.
                int start = entries.size();
                for (int b = 0; b < cell.getBlockCount(); b++) {
                    addBlock(cell.getBlock(b), true, model, fonts, lists, entries);
                }
                if (entries.size() == start) {
                    addParagraph(new XParagraph(), true, CELL_MARK, model, fonts, lists, entries);
                }
                Entry last = (Entry) entries.get(entries.size() - 1);
                // The cell's last mark becomes the cell mark, so a cell of three paragraphs ends
                // with two paragraph marks and one cell mark.
                last.text.setCharAt(last.text.length() - 1, CELL_MARK);
                boolean typed = cell.getProperties() != null && cell.getProperties().width != null && "dxa".equals(cell.getProperties().width.getType());
                // A width typed in "dxa" is used as is. Otherwise the text width is split evenly,
                // so 9360 over 3 cells gives 3120 each.
                widths[c] = typed ? cell.getProperties().width.getValue().intValue() : section.getTextWidth() / Math.max(1, cells.size());
            }
            // Each row ends with a separate entry: one cell mark with empty character sprms, and
            // paragraph sprms that carry the table definition.
            Entry rowEnd = new Entry();
            rowEnd.text.append(CELL_MARK);
            rowEnd.charRanges.add(new int[] {0, 1});
            rowEnd.charRanges.add(new byte[0]);
            ByteArrayOutputStream sprms = new ByteArrayOutputStream();
            // Style index 0 comes before the sprms, as in every paragraph entry.
            writeShort(sprms, 0);
            sprm(sprms, 0x2416, 1, 1);
            sprm(sprms, 0x2417, 1, 1);
            sprm(sprms, 0x6649, 4, 1);
            writeTableDefinition(sprms, widths, table, r);
            rowEnd.paragraphSprms = sprms.toByteArray();
            entries.add(rowEnd);
        }
    }

    /** sprmTDefTable: the cells' edges and, for each cell, its merge and single borders. */
    private static void writeTableDefinition(ByteArrayOutputStream out, int[] widths, XTable table, int row) {
        int cells = widths.length;
        writeShort(out, 0xD608);
        // The operand length word is computed from the cell count before any operand bytes are
        // written.
        writeShort(out, 1 + 2 * (cells + 1) + 20 * cells + 1);
        out.write(cells);
        // Cell edges add up from 0, so widths 3120 and 3120 give the edges 0, 3120 and 6240.
        int edge = 0;
        writeShort(out, edge);
        for (int c = 0; c < cells; c++) {
            edge += widths[c];
            writeShort(out, edge);
        }
        for (int c = 0; c < cells; c++) {
            boolean mergedUp = table.isCellMergedUp(row, c);
            // A cell starts a vertical merge when it is not itself merged upward and the cell
            // below it in the next row is. The two cases write different flag values.
            boolean mergeStart = !mergedUp && row + 1 < table.getRows().size() && table.isCellMergedUp(row + 1, c);
            writeShort(out, (mergedUp ? 0x20 : 0) | (mergeStart ? 0x60 : 0));
            writeShort(out, widths[c]);
            // Every cell gets four border entries, all the same single black line.
            for (int b = 0; b < 4; b++) {
                out.write(4); // half a point
                out.write(1); // single line
                out.write(1); // black
                out.write(0);
            }
        }
    }

    private void addParagraph(XParagraph paragraph, boolean inTable, char mark, DocumentModel model, Map fonts, Map lists, List entries) {
        Entry entry = new Entry();
        // getContent() returns the text array at index 0 and the runs at index 1.
        char[] text = (char[]) paragraph.getContent()[0];
        XCharacterRun[] runs = (XCharacterRun[]) paragraph.getContent()[1];
        byte[] lastSprms = new byte[0];
        for (int i = 0; i < runs.length; i++) {
            // Runs with startAt -1 add nothing.
            if (runs[i].startAt == -1) {
                continue;
            }
            if (runs[i].getPicture() != null) {
                // A picture that writePicture cannot store (offset -1) is dropped and leaves no
                // character.
                int offset = writePicture(runs[i].getPicture());
                if (offset >= 0) {
                    ByteArrayOutputStream sprms = new ByteArrayOutputStream();
                    byte[] format = characterSprms(runs[i].getProperties(), fonts);
                    sprms.write(format, 0, format.length);
                    sprm(sprms, 0x0855, 1, 1); // special char
                    sprm(sprms, 0x6A03, 4, offset); // picture location in the Data stream
                    entry.charRanges.add(new int[] {entry.text.length(), entry.text.length() + 1});
                    entry.charRanges.add(sprms.toByteArray());
                    // The picture stands as a single character 1 carrying its run's formatting, a
                    // special-character sprm and its offset into the Data stream.
                    entry.text.append((char) 1);
                }
                continue;
            }
            int start = entry.text.length();
            // The run covers the text from its start, clamped to the array's length, up to
            // runEnd(i).
            for (int c = Math.min(runs[i].startAt, text.length); c < paragraph.runEnd(i); c++) {
                // Characters equal to 1 are dropped, and other control characters except tab
                // become spaces, so only the picture branch above puts character 1 into the
                // output.
                if (text[c] != 1) {
                    entry.text.append(text[c] < 0x20 && text[c] != '\t' ? ' ' : text[c]);
                }
            }
            // lastSprms is updated even when the run adds no text, so the mark below can fall back
            // to the last run's formatting.
            lastSprms = characterSprms(runs[i].getProperties(), fonts);
            if (entry.text.length() > start) {
                entry.charRanges.add(new int[] {start, entry.text.length()});
                entry.charRanges.add(lastSprms);
            }
        }
        XCharacterProperties markProps = paragraph.getProperties().getMarkProperties();
        // The mark takes its own formatting when the paragraph has one, and otherwise the last
        // run's.
        byte[] markSprms = markProps != null ? characterSprms(markProps, fonts) : lastSprms;
        entry.charRanges.add(new int[] {entry.text.length(), entry.text.length() + 1});
        entry.charRanges.add(markSprms);
        entry.text.append(mark);

        ByteArrayOutputStream sprms = new ByteArrayOutputStream();
        writeShort(sprms, 0); // istd: Normal
        String alignment = paragraph.getProperties().getAlignment();
        // Left and unknown alignments write nothing; center, right and both map to 1, 2 and 3.
        int jc = "center".equals(alignment) ? 1 : "right".equals(alignment) ? 2 : "both".equals(alignment) ? 3 : 0;
        if (jc != 0) {
            sprm(sprms, 0x2403, 1, jc);
        }
        // sprmPDyaLine: 240ths of a line, as a multiple of lines
        if (paragraph.getProperties().getLineSpacing() > 0) {
            // A line spacing of 1.5 becomes 360 in the low half and 1 in the high half.
            sprm(sprms, 0x6412, 4, Math.round(paragraph.getProperties().getLineSpacing() * 240) | (1 << 16));
        }
        IndentationProperties indentation = paragraph.getProperties().getIndentation();
        if (indentation != null) {
            if (indentation.getLeft() != null) {
                sprm(sprms, 0x840F, 2, indentation.getLeft().intValue());
            }
            if (indentation.getRight() != null) {
                sprm(sprms, 0x840E, 2, indentation.getRight().intValue());
            }
            if (indentation.getHanging() != null) {
                // A hanging indent is written as a negative first-line indent, so a hanging 360
                // becomes -360. It wins over firstLine when both are set.
                sprm(sprms, 0x8411, 2, -indentation.getHanging().intValue());
            } else if (indentation.getFirstLine() != null) {
                sprm(sprms, 0x8411, 2, indentation.getFirstLine().intValue());
            }
        }
        // A list is written only when the model has a definition for it. The level is clamped to
        // 8, the deepest of the nine levels that listTables writes.
        if (paragraph.getList() != null && model.getListDefinition(paragraph) != null) {
            Integer id = Integer.valueOf(paragraph.getList().getNumberingId());
            if (!lists.containsKey(id)) {
                lists.put(id, Integer.valueOf(lists.size() + 1));
            }
            sprm(sprms, 0x460B, 2, ((Integer) lists.get(id)).intValue());
            sprm(sprms, 0x260A, 1, Math.min(8, paragraph.getList().getLevel()));
        }
        // Paragraphs inside a table get the table sprms. Row-end entries add their own in
        // addTable.
        if (inTable) {
            sprm(sprms, 0x2416, 1, 1);
            sprm(sprms, 0x6649, 4, 1);
        }
        entry.paragraphSprms = sprms.toByteArray();
        entries.add(entry);
    }

    /**
     * Writes a PNG or JPEG picture to the Data stream: its header (PICF: size, scale 100%, shape
     * mapping), an inline shape that shows blip 1, and the blip with the image. Returns the
     * picture's offset, or -1 for a picture of another kind or that cannot be read.
     */
    private int writePicture(XPicture picture) {
        String path = picture.getPath();
        // Only paths ending in .png, .jpg or .jpeg are read, whatever the case of the extension.
        if (path == null) {
            return -1;
        }
        String lower = path.toLowerCase();
        boolean png = lower.endsWith(".png");
        if (!png && !lower.endsWith(".jpg") && !lower.endsWith(".jpeg")) {
            return -1;
        }
        byte[] image;
        byte[] uid;
        try {
            // The whole file is read. A read failure, or no MD5 algorithm, drops the picture.
            image = java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
            // The MD5 digest serves as the picture's uid in both the blip and its store entry.
            uid = java.security.MessageDigest.getInstance("MD5").digest(image);
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            return -1;
        }
        EscherBitmapBlip blip = new EscherBitmapBlip();
        blip.setRecordId(png ? EscherBitmapBlip.RECORD_ID_PNG : EscherBitmapBlip.RECORD_ID_JPEG);
        blip.setOptions((short) (png ? 0x6E00 : 0x46A0));
        blip.setUID(uid);
        blip.setMarker((byte) 0xFF);
        blip.setPictureData(image);
        EscherBSERecord bse = new EscherBSERecord();
        bse.setRecordId(EscherBSERecord.RECORD_ID);
        byte blipType = (byte) (png ? 6 : 5);
        bse.setOptions((short) (0x0002 | (blipType << 4)));
        bse.setBlipTypeWin32(blipType);
        bse.setBlipTypeMacOS(blipType);
        bse.setUid(uid);
        bse.setTag((short) 0xFF);
        // The store entry's size is set to the blip record's size before the entry is serialized.
        bse.setSize(blip.getRecordSize());
        bse.setRef(1);
        bse.setBlipRecord(blip);
        EscherContainerRecord shape = new EscherContainerRecord();
        shape.setRecordId(EscherContainerRecord.SP_CONTAINER);
        shape.setOptions((short) 0x000F);
        EscherSpRecord sp = new EscherSpRecord();
        sp.setRecordId(EscherSpRecord.RECORD_ID);
        sp.setOptions((short) ((75 << 4) | 2)); // picture frame
        sp.setShapeId(1025);
        sp.setFlags(EscherSpRecord.FLAG_HASSHAPETYPE);
        EscherOptRecord opt = new EscherOptRecord();
        opt.setRecordId(EscherOptRecord.RECORD_ID);
        opt.addEscherProperty(new EscherSimpleProperty(EscherPropertyTypes.BLIP__BLIPTODISPLAY, false, true, 1));
        shape.addChildRecord(sp);
        shape.addChildRecord(opt);
        byte[] shapeBytes = shape.serialize();
        byte[] bseBytes = bse.serialize();
        // The offset is taken before the header is written, so it points at the start of this
        // picture's header; the first picture sits at 0.
        int offset = data.size();
        ByteArrayOutputStream picf = new ByteArrayOutputStream();
        // The first field is the total size: the 68-byte header plus the shape and store entry
        // that follow it.
        writeInt(picf, 68 + shapeBytes.length + bseBytes.length);
        writeShort(picf, 68);
        writeShort(picf, 0x64); // mapped as a shape
        writeShort(picf, 0);
        writeShort(picf, 0);
        writeShort(picf, 0);
        picf.write(new byte[14], 0, 14);
        // Width and height in EMU are divided by 635, so 914400 EMU becomes 1440.
        writeShort(picf, picture.getWidth() / 635); // EMU to twips
        writeShort(picf, picture.getHeight() / 635);
        writeShort(picf, 1000);
        writeShort(picf, 1000);
        picf.write(new byte[30], 0, 30);
        writeShort(picf, 0);
        // Header, shape, then the store entry holding the blip, in that order.
        data.write(picf.toByteArray(), 0, picf.size());
        data.write(shapeBytes, 0, shapeBytes.length);
        data.write(bseBytes, 0, bseBytes.length);
        return offset;
    }

    private static byte[] characterSprms(XCharacterProperties props, Map fonts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each property that is set adds one sprm; properties that are false or unset add nothing.
        if (props.bold.booleanValue()) {
            sprm(out, 0x0835, 1, 1);
        }
        if (props.italic.booleanValue()) {
            sprm(out, 0x0836, 1, 1);
        }
        if (props.strikedThru.booleanValue()) {
            sprm(out, 0x0837, 1, 1);
        }
        if (Boolean.TRUE.equals(props.getCaps())) {
            sprm(out, 0x083B, 1, 1);
        }
        if (Boolean.TRUE.equals(props.getHidden())) {
            sprm(out, 0x083C, 1, 1);
        }
        if (props.underlined.booleanValue()) {
            sprm(out, 0x2A3E, 1, 1);
        }
        // sprmCIss: 1 superscript, 2 subscript
        if (props.getVertAlign() != null) {
            // Any other vertical alignment, such as baseline, writes 0.
            sprm(out, 0x2A48, 1, "superscript".equals(props.getVertAlign()) ? 1 : "subscript".equals(props.getVertAlign()) ? 2 : 0);
        }
        if (props.getHalfPoints() > 0) {
            // Half points are rounded, so 23.5 becomes 24.
            sprm(out, 0x4A43, 2, Math.round(props.getHalfPoints()));
        }
        String font = props.getFontName();
        if (font != null) {
            if (!fonts.containsKey(font)) {
                // A font's index is fixed the first time it is seen, so all runs using that font
                // share one table entry.
                fonts.put(font, Integer.valueOf(fonts.size()));
            }
            int ftc = ((Integer) fonts.get(font)).intValue();
            sprm(out, 0x4A4F, 2, ftc);
            sprm(out, 0x4A51, 2, ftc);
        }
        if (props.getColor() != null) {
            int rgb = props.color;
            // The low and high bytes swap places and the top byte is dropped, so 0x112233 is
            // written as 0x332211.
            sprm(out, 0x6870, 4, ((rgb & 0xFF) << 16) | (rgb & 0xFF00) | ((rgb >> 16) & 0xFF));
        }
        if (props.getHighlight() != null) {
            for (int i = 0; i < XCharacterProperties.HIGHLIGHT_NAMES.length; i++) {
                // Highlights are matched by name regardless of case, and the name's position plus
                // one is written, so the first name writes 1. An unknown name writes nothing.
                if (XCharacterProperties.HIGHLIGHT_NAMES[i].equalsIgnoreCase(props.getHighlight())) {
                    sprm(out, 0x2A0C, 1, i + 1);
                }
            }
        }
        return out.toByteArray();
    }

    private static byte[] sectionSprms(XSectionProperties section) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Page size and margins, each written as two bytes.
        sprm(out, 0xB01F, 2, section.pageWidth);
        sprm(out, 0xB020, 2, section.pageHeight);
        sprm(out, 0xB021, 2, section.leftMargin);
        sprm(out, 0xB022, 2, section.rightMargin);
        sprm(out, 0x9023, 2, section.topMargin);
        sprm(out, 0x9024, 2, section.bottomMargin);
        return out.toByteArray();
    }

    /**
     * Writes formatted disk pages for the ranges (Object[]{Integer start cp, Integer end cp, byte[]
     * sprms}), each page at a 512-byte boundary, and the bin table: the first FC of every page, the
     * last FC, then each page's number.
     */
    private static void writeFkps(ByteArrayOutputStream main, List ranges, boolean paragraphs, ByteArrayOutputStream bte) {
        List firstFcs = new ArrayList();
        List pageNumbers = new ArrayList();
        int lastFc = FC_MIN;
        // Paragraph pages hold a 13-byte entry per range, of which only the first byte, the
        // offset, is set here. Character pages hold one byte per range.
        int entrySize = paragraphs ? 13 : 1;
        int index = 0;
        while (index < ranges.size()) {
            byte[] page = new byte[PAGE];
            List fcs = new ArrayList();
            List offsets = new ArrayList();
            // Sprm data grows down from the page's last byte, which holds the range count. The FCs
            // and offsets grow up from the start of the page.
            int dataStart = PAGE - 1;
            fcs.add(Integer.valueOf(fc(((Object[]) ranges.get(index))[0])));
            while (index < ranges.size()) {
                Object[] range = (Object[]) ranges.get(index);
                byte[] sprms = (byte[]) range[2];
                // A paragraph entry reserves its sprms plus two bytes. A character entry takes a
                // length byte plus its sprms, or nothing when the list is empty.
                int size = paragraphs ? sprms.length + 2 : sprms.length == 0 ? 0 : sprms.length + 1;
                // The new start is rounded down to an even byte, since offsets are stored in
                // two-byte units.
                int newDataStart = size == 0 ? dataStart : (dataStart - size) & ~1;
                int count = offsets.size();
                // With count ranges already on the page, one more needs count + 2 FCs of 4 bytes
                // and count + 1 entries. When that would run past the data's start, the range goes
                // on a new page.
                if (4 * (count + 2) + entrySize * (count + 1) > newDataStart) {
                    break;
                }
                if (size > 0) {
                    dataStart = newDataStart;
                    if (!paragraphs) {
                        page[dataStart] = (byte) sprms.length;
                        System.arraycopy(sprms, 0, page, dataStart + 1, sprms.length);
                    } else if (sprms.length % 2 == 1) {
                        page[dataStart] = (byte) ((sprms.length + 1) / 2);
                        System.arraycopy(sprms, 0, page, dataStart + 1, sprms.length);
                    } else {
                        page[dataStart] = 0;
                        page[dataStart + 1] = (byte) (sprms.length / 2);
                        System.arraycopy(sprms, 0, page, dataStart + 2, sprms.length);
                    }
                }
                fcs.add(Integer.valueOf(fc(range[1])));
                // Offset 0 marks a range with no sprms. Other offsets are the data's position in
                // two-byte units, so byte 480 is stored as 240.
                offsets.add(Integer.valueOf(size == 0 ? 0 : dataStart / 2));
                index++;
            }
            int count = offsets.size();
            for (int i = 0; i <= count; i++) {
                // FC i starts range i and FC i+1 ends it, so count ranges need count + 1 FCs.
                setInt(page, 4 * i, ((Integer) fcs.get(i)).intValue());
            }
            for (int i = 0; i < count; i++) {
                page[4 * (count + 1) + entrySize * i] = (byte) ((Integer) offsets.get(i)).intValue();
            }
            page[PAGE - 1] = (byte) count;
            firstFcs.add(fcs.get(0));
            lastFc = ((Integer) fcs.get(count)).intValue();
            // main is page-aligned, so its size over 512 is the number of the page about to be
            // written.
            pageNumbers.add(Integer.valueOf(main.size() / PAGE));
            main.write(page, 0, PAGE);
        }
        // The bin table lists each page's first FC, then the final page's last FC, then the page
        // numbers.
        for (int i = 0; i < firstFcs.size(); i++) {
            writeInt(bte, ((Integer) firstFcs.get(i)).intValue());
        }
        writeInt(bte, lastFc);
        for (int i = 0; i < pageNumbers.size(); i++) {
            writeInt(bte, ((Integer) pageNumbers.get(i)).intValue());
        }
    }

    private static int fc(Object cp) {
        // For example, cp 10 maps to 0x400 + 20 = 1044.
        return FC_MIN + 2 * ((Integer) cp).intValue();
    }

    private static byte[] fontTable(Map fonts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The font count and a zero short come first, then one entry per font in index order.
        writeShort(out, fonts.size());
        writeShort(out, 0);
        for (Object name : fonts.keySet()) {
            String font = (String) name;
            // For "Arial" the entry is 40 + 12 = 52 bytes, and its first byte holds 51, the size
            // without that byte.
            int size = 40 + 2 * (font.length() + 1);
            out.write(size - 1);
            out.write(0x26); // variable pitch, swiss
            writeShort(out, 400);
            out.write(0); // ANSI
            out.write(0);
            out.write(new byte[34], 0, 34);
            // The name is written in UTF-16 followed by a zero character.
            for (int i = 0; i < font.length(); i++) {
                writeShort(out, font.charAt(i));
            }
            writeShort(out, 0);
        }
        return out.toByteArray();
    }

    /** The list tables: {PlfLst with its levels, PlfLfo}, a list and an override per numbering. */
    private static byte[][] listTables(DocumentModel model, Map lists) {
        ByteArrayOutputStream lst = new ByteArrayOutputStream();
        ByteArrayOutputStream levels = new ByteArrayOutputStream();
        ByteArrayOutputStream lfo = new ByteArrayOutputStream();
        // Both tables open with the count: two bytes for the lists, four for the overrides.
        writeShort(lst, lists.size());
        writeInt(lfo, lists.size());
        int n = 0;
        for (Object key : lists.keySet()) {
            // Lists get ids 0x1001, 0x1002 and so on, in the order their numbering ids were first
            // used, and each override points at its list by that id.
            int lsid = 0x1000 + (++n);
            Numbering numbering = model.getNumbering((Integer) key);
            AbstractNumbering definition = model.getAbstractNumbering(Integer.valueOf(numbering.getAbstractId()));
            writeInt(lst, lsid);
            writeInt(lst, 0);
            for (int i = 0; i < 9; i++) {
                writeShort(lst, 0x0FFF);
            }
            lst.write(0);
            lst.write(0);
            for (int l = 0; l < 9; l++) {
                // Each list writes nine levels. When no levels are defined, every level falls back
                // to the defaults in writeLevel.
                writeLevel(levels, definition.getLevels().isEmpty() ? null : definition.getLevel(l), l);
            }
            writeInt(lfo, lsid);
            writeInt(lfo, 0);
            writeInt(lfo, 0);
            writeInt(lfo, 0);
        }
        // After all the overrides, one 4-byte -1 is appended per override.
        for (int i = 0; i < lists.size(); i++) {
            writeInt(lfo, -1);
        }
        // The level data of all lists follow the list headers in the same stream.
        lst.write(levels.toByteArray(), 0, levels.size());
        return new byte[][] {lst.toByteArray(), lfo.toByteArray()};
    }

    private static void writeLevel(ByteArrayOutputStream out, XListLevel level, int index) {
        String format = level != null && level.getFormat() != null ? level.getFormat() : "decimal";
        // Without a text, level i numbers as "%" followed by i + 1 and a dot, so index 0 gives
        // "%1.".
        String text = level != null && level.getText() != null ? level.getText() : "%" + (index + 1) + ".";
        int nfc = "bullet".equals(format) ? DocImporter.NFC_BULLET : 0;
        // A listed format name picks its own index. Otherwise bullet falls back to NFC_BULLET and
        // any other name to 0.
        for (int i = 0; i < DocImporter.NUMBER_FORMATS.length; i++) {
            if (DocImporter.NUMBER_FORMATS[i].equals(format)) {
                nfc = i;
            }
        }
        StringBuilder xst = new StringBuilder();
        byte[] numbers = new byte[9];
        int found = 0;
        // Each "%n" becomes the single character n - 1, and its 1-based position is recorded.
        // "%1." becomes the characters 0 and '.', with 1 in numbers.
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '%' && i + 1 < text.length() && text.charAt(i + 1) >= '1' && text.charAt(i + 1) <= '9') {
                if (found < 9) {
                    numbers[found++] = (byte) (xst.length() + 1);
                }
                xst.append((char) (text.charAt(i + 1) - '1'));
                i++;
            } else {
                xst.append(ch);
            }
        }
        ByteArrayOutputStream papx = new ByteArrayOutputStream();
        IndentationProperties indentation = level != null ? level.getIndentation() : null;
        // The defaults grow with depth: index 2 gets a left indent of 2160 and a hanging indent of
        // 360, written as first-line -360.
        int left = indentation != null && indentation.getLeft() != null ? indentation.getLeft().intValue() : 720 * (index + 1);
        int hanging = indentation != null && indentation.getHanging() != null ? indentation.getHanging().intValue() : 360;
        sprm(papx, 0x840F, 2, left);
        sprm(papx, 0x8411, 2, -hanging);
        writeInt(out, level != null ? level.getStart() : 1);
        out.write(nfc);
        out.write(0);
        out.write(numbers, 0, 9);
        out.write(0); // tab after the number
        writeInt(out, 0);
        writeInt(out, 0);
        out.write(0); // no character sprms
        // The paragraph sprm length is written before the sprms themselves.
        out.write(papx.size());
        out.write(0);
        out.write(0);
        out.write(papx.toByteArray(), 0, papx.size());
        writeShort(out, xst.length());
        for (int i = 0; i < xst.length(); i++) {
            writeShort(out, xst.charAt(i));
        }
    }

    private static byte[] fib(int cbMac, int ccpText, int[][] pairs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, 0xA5EC);
        writeShort(out, 0x00C1);
        writeShort(out, 0);
        writeShort(out, 0x0409);
        writeShort(out, 0);
        writeShort(out, (1 << 9) | (1 << 12)); // 1Table, extended chars
        writeShort(out, 0x00BF);
        writeInt(out, 0);
        out.write(0);
        out.write(0);
        writeShort(out, 0);
        writeShort(out, 0);
        // The text's byte range in the WordDocument stream runs from FC_MIN to FC_MIN plus two
        // bytes per character.
        writeInt(out, FC_MIN);
        writeInt(out, FC_MIN + 2 * ccpText);
        writeShort(out, 14);
        out.write(new byte[28], 0, 28);
        writeShort(out, 22);
        // 22 ints follow, with the stream size first and the text length fourth; the rest are
        // zero.
        for (int i = 0; i < 22; i++) {
            writeInt(out, i == 0 ? cbMac : i == 3 ? ccpText : 0);
        }
        // Then come the pair count and every pair, offset before length.
        writeShort(out, pairs.length);
        for (int i = 0; i < pairs.length; i++) {
            writeInt(out, pairs[i][0]);
            writeInt(out, pairs[i][1]);
        }
        writeShort(out, 0);
        return out.toByteArray();
    }

    private static int[] put(ByteArrayOutputStream out, byte[] data) {
        // Returns where the appended bytes landed, so each slot records its piece's position in
        // the table stream.
        int offset = out.size();
        out.write(data, 0, data.length);
        return new int[] {offset, data.length};
    }

    private static byte[] slice(byte[] data, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, offset, result, 0, length);
        return result;
    }

    private static byte[] readEntry(CompoundFileSystem fs, String name) throws IOException {
        InputStream in = fs.openEntry(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until the stream ends, so the whole entry comes back.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void pad(ByteArrayOutputStream out) {
        while (out.size() % PAGE != 0) {
            out.write(0);
        }
    }

    private static void sprm(ByteArrayOutputStream out, int code, int size, int value) {
        writeShort(out, code);
        for (int i = 0; i < size; i++) {
            // The value's low bytes are written first, so a size of 2 keeps only its low 16 bits.
            out.write((value >> (8 * i)) & 0xFF);
        }
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        writeShort(out, value);
        // The unsigned shift means a negative value such as -1 writes four 0xFF bytes.
        writeShort(out, value >>> 16);
    }

    private static void setInt(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            // Little-endian, the same byte order as writeInt.
            data[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
