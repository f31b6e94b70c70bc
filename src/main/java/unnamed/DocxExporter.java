/*
 * Builds a fresh XWPFDocument from the model and streams it out. List definitions and instances go
 * first, then the single section's page size and margins, then each body block in order.
 * Paragraphs carry their alignment, style, spacing, indentation, list membership and character
 * runs, with pictures embedded from files on disk. Tables are rebuilt row by row and cell by cell,
 * recursing into nested tables, while block groups are flattened into plain paragraphs.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.util.Units;
import org.apache.poi.xwpf.model.AbstractNumbering;
import org.apache.poi.xwpf.model.Numbering;
import org.apache.poi.xwpf.model.XListLevel;
import org.apache.poi.xwpf.model.XBlockCollection;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.IndentationProperties;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XParagraphProperties;
import org.apache.poi.xwpf.usermodel.XPicture;
import org.apache.poi.xwpf.usermodel.XSectionProperties;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableCell;
import org.apache.poi.xwpf.usermodel.XTableRow;
import org.apache.poi.xwpf.usermodel.XWPFAbstractNum;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFNumbering;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTInd;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTLvl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTNumPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STNumberFormat;

/** Writes the model as a .docx (Office Open XML) document; the writing is done by Apache POI. */
public final class DocxExporter implements OutputWriter {

    /**
     * When true, write stamps the current time as the creation date; otherwise no creation date is
     * set on the new package.
     */
    private final boolean newDocument;

    public DocxExporter(boolean newDocument) {
        this.newDocument = newDocument;
    }

    @Override
    public final void write(Object content, OutputStream out) throws IOException {
        DocumentModel model = (DocumentModel) content;
        // A new empty package is made every time; nothing of the file the model was read from is
        // carried over.
        XWPFDocument document = new XWPFDocument();
        if (newDocument) {
            document.getProperties().getCoreProperties().setCreated(java.util.Optional.of(new java.util.Date()));
        }
        writeNumbering(model, document);
        writeSection(model.getSectionProperties(), document);
        List blocks = model.getBlocks();
        // Only top-level blocks are walked here; nested content is reached through writeTable and
        // collectParagraphs.
        for (int i = 0; i < blocks.size(); i++) {
            Object block = blocks.get(i);
            if (block instanceof XParagraph) {
                writeParagraph((XParagraph) block, document.createParagraph(), document);
            } else if (block instanceof XTable) {
                writeTable((XTable) block, document.createTable(), document);
            } else if (block instanceof XBlockCollection) {
                // A group is flattened: its paragraphs, including those inside any tables it
                // holds, are written as plain body paragraphs, so such tables lose their table
                // form.
                List paragraphs = new java.util.ArrayList();
                DocumentModel.collectParagraphs(((XBlockCollection) block).getBlocks(), paragraphs);
                for (int p = 0; p < paragraphs.size(); p++) {
                    writeParagraph((XParagraph) paragraphs.get(p), document.createParagraph(), document);
                }
            }
        }
        // Serializes the whole package to the stream; close then releases the document. The output
        // stream itself stays open here and is closed by DocumentModel.save.
        document.write(out);
        document.close();
    }

    private static void writeParagraph(XParagraph paragraph, XWPFParagraph target, XWPFDocument document) throws IOException {
        XParagraphProperties props = paragraph.getProperties();
        String alignment = props.getAlignment();
        // Only the four named values are mapped; any other alignment, null included, sets no
        // alignment.
        if ("center".equals(alignment)) {
            target.setAlignment(ParagraphAlignment.CENTER);
        } else if ("right".equals(alignment)) {
            target.setAlignment(ParagraphAlignment.RIGHT);
        } else if ("both".equals(alignment)) {
            target.setAlignment(ParagraphAlignment.BOTH);
        } else if ("left".equals(alignment)) {
            target.setAlignment(ParagraphAlignment.LEFT);
        }
        if (props.getStyleId() != null) {
            target.setStyle(props.getStyleId());
        }
        // Spacing is written only when it is positive; zero or a negative value writes nothing.
        if (props.getLineSpacing() > 0) {
            target.setSpacingBetween(props.getLineSpacing());
        }
        IndentationProperties indentation = props.getIndentation();
        if (indentation != null) {
            // The paragraph properties and their indentation element are reused if present and
            // created otherwise, so only the indentation sides that are set get written.
            CTPPr pPr = target.getCTP().isSetPPr() ? target.getCTP().getPPr() : target.getCTP().addNewPPr();
            writeIndentation(indentation, pPr.isSetInd() ? pPr.getInd() : pPr.addNewInd());
        }
        // List membership is written as the instance id and the level within it, matching the ids
        // that writeNumbering emits.
        if (paragraph.getList() != null) {
            target.setNumID(BigInteger.valueOf(paragraph.getList().getNumberingId()));
            target.setNumILvl(BigInteger.valueOf(paragraph.getList().getLevel()));
        }
        // The content comes as a pair: element 0 is the full text, and element 1 holds its runs,
        // each run marking where it starts.
        char[] text = (char[]) paragraph.getContent()[0];
        XCharacterRun[] runs = (XCharacterRun[]) paragraph.getContent()[1];
        for (int i = 0; i < runs.length; i++) {
            // Runs at -1 hold no place in the text and are left out, pictures included.
            if (runs[i].startAt == -1) {
                continue;
            }
            // The start is clamped to the text length, and the end comes from runEnd. For the text
            // "Hello world", a run starting at 6 and ending at 11 writes "world".
            int start = Math.min(runs[i].startAt, text.length);
            int end = paragraph.runEnd(i);
            // Pictures are checked before the empty-range test, so a picture run with no
            // characters still gets its own run.
            if (runs[i].getPicture() != null) {
                writePicture(runs[i].getPicture(), target.createRun());
                continue;
            }
            if (end <= start) {
                continue;
            }
            XWPFRun run = target.createRun();
            writeCharacters(runs[i].getProperties(), run);
            // Character code 1 in the text is written as a space.
            run.setText(new String(text, start, end - start).replace((char) 1, ' '));
        }
    }

    /**
     * Copies each indentation side that is set onto the XML element; sides left null stay absent
     * rather than being written as zero.
     */
    private static void writeIndentation(IndentationProperties indentation, CTInd ind) {
        if (indentation.getLeft() != null) {
            ind.setLeft(BigInteger.valueOf(indentation.getLeft().intValue()));
        }
        if (indentation.getRight() != null) {
            ind.setRight(BigInteger.valueOf(indentation.getRight().intValue()));
        }
        if (indentation.getFirstLine() != null) {
            ind.setFirstLine(BigInteger.valueOf(indentation.getFirstLine().intValue()));
        }
        if (indentation.getHanging() != null) {
            ind.setHanging(BigInteger.valueOf(indentation.getHanging().intValue()));
        }
    }

    private static void writeCharacters(XCharacterProperties props, XWPFRun run) {
        // Each flag only ever switches a property on; a false flag writes nothing, so the run
        // keeps its default.
        if (props.bold.booleanValue()) {
            run.setBold(true);
        }
        if (props.italic.booleanValue()) {
            run.setItalic(true);
        }
        if (props.strikedThru.booleanValue()) {
            run.setStrikeThrough(true);
        }
        if (props.underlined.booleanValue()) {
            // The stored underline name is matched to a POI pattern ignoring case, for example
            // "double" to DOUBLE. A name with no match falls back to a single underline.
            UnderlinePatterns pattern = UnderlinePatterns.SINGLE;
            for (UnderlinePatterns p : UnderlinePatterns.values()) {
                if (p.name().equalsIgnoreCase(props.getUnderline())) {
                    pattern = p;
                }
            }
            run.setUnderline(pattern);
        }
        // Vertical alignment, color, highlight and font name are passed through as stored, and
        // only when they are not null.
        if (props.getVertAlign() != null) {
            run.setVerticalAlignment(props.getVertAlign());
        }
        // Boolean.TRUE.equals treats null as not set, so these two flags may be absent.
        if (Boolean.TRUE.equals(props.getCaps())) {
            run.setCapitalized(true);
        }
        if (Boolean.TRUE.equals(props.getHidden())) {
            run.setVanish(true);
        }
        if (props.getColor() != null) {
            run.setColor(props.getColor());
        }
        if (props.getHighlight() != null) {
            run.setTextHighlightColor(props.getHighlight());
        }
        if (props.getFontName() != null) {
            run.setFontFamily(props.getFontName());
        }
        if (props.getHalfPoints() > 0) {
            // Sizes are kept in half points, so 24 becomes 12.0 points; zero or less writes no
            // size.
            run.setFontSize(props.getHalfPoints() / 2.0);
        }
    }

    private static void writePicture(XPicture picture, XWPFRun run) throws IOException {
        // A picture with no file path is left out, and the run created for it stays empty.
        String path = picture.getPath();
        if (path == null) {
            return;
        }
        String lower = path.toLowerCase();
        // The picture type follows the file extension, ignoring case; anything other than .png,
        // .gif or .bmp is sent as JPEG.
        int type = lower.endsWith(".png") ? Document.PICTURE_TYPE_PNG
                : lower.endsWith(".gif") ? Document.PICTURE_TYPE_GIF
                : lower.endsWith(".bmp") ? Document.PICTURE_TYPE_BMP : Document.PICTURE_TYPE_JPEG;
        InputStream in = new FileInputStream(path);
        try {
            // A missing or non-positive size defaults to 100 points, which Units.toEMU turns into
            // 1,270,000 EMU at 12,700 EMU per point.
            int width = picture.getWidth() > 0 ? picture.getWidth() : Units.toEMU(100);
            int height = picture.getHeight() > 0 ? picture.getHeight() : Units.toEMU(100);
            // The embedded image takes the file's plain name, without its folders.
            run.addPicture(in, type, new java.io.File(path).getName(), width, height);
        } catch (org.apache.poi.openxml4j.exceptions.InvalidFormatException e) {
            // POI's format error is wrapped so callers only deal with IOException.
            throw new IOException(e);
        } finally {
            // The file stream is closed whether embedding succeeded or failed.
            in.close();
        }
    }

    private static void writeTable(XTable table, XWPFTable target, XWPFDocument document) throws IOException {
        if (table.getProperties().styleId != null) {
            target.setStyleID(table.getProperties().styleId);
        }
        List rows = table.getRows();
        for (int r = 0; r < rows.size(); r++) {
            XTableRow row = (XTableRow) rows.get(r);
            // A newly created POI table already holds one row, so row 0 reuses it and later rows
            // are appended.
            XWPFTableRow targetRow = r == 0 ? target.getRow(0) : target.createRow();
            if (row.getProperties().height > 0) {
                targetRow.setHeight(row.getProperties().height);
            }
            List cells = row.getCells();
            for (int c = 0; c < cells.size(); c++) {
                XTableCell cell = (XTableCell) cells.get(c);
                // A cell the POI row already holds is reused and otherwise one is added, so rows
                // and cells line up with the model by index.
                XWPFTableCell targetCell = targetRow.getCell(c) != null ? targetRow.getCell(c) : targetRow.addNewTableCell();
                // Only the fill colour of the shading is carried over; other shading settings are
                // not written.
                if (cell.getProperties() != null && cell.getProperties().shading != null && cell.getProperties().shading.getFill() != null) {
                    targetCell.setColor(cell.getProperties().shading.getFill());
                }
                // the merges and widths the table toolbox sets
                if (cell.getProperties() != null && (cell.getProperties().gridSpan > 1 || cell.getProperties().width != null)) {
                    // The cell's property element is created only when there is a span or a width
                    // to write.
                    org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr tcPr = targetCell.getCTTc().isSetTcPr() ? targetCell.getCTTc().getTcPr() : targetCell.getCTTc().addNewTcPr();
                    if (cell.getProperties().gridSpan > 1) {
                        // A span is written only when it is above 1, since a span of 1 is the
                        // plain single-column case.
                        tcPr.addNewGridSpan().setVal(BigInteger.valueOf(cell.getProperties().gridSpan));
                    }
                    // A width without a value is skipped. With a value, both the value and its
                    // type are copied, the type resolved by its XML name.
                    if (cell.getProperties().width != null && cell.getProperties().width.getValue() != null) {
                        tcPr.addNewTcW().setW(BigInteger.valueOf(cell.getProperties().width.getValue().longValue()));
                        tcPr.getTcW().setType(org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblWidth.Enum.forString(cell.getProperties().width.getType()));
                    }
                }
                for (int b = 0; b < cell.getBlockCount(); b++) {
                    Object block = cell.getBlock(b);
                    if (block instanceof XParagraph) {
                        // When the cell already holds a paragraph, the first block fills that one
                        // rather than leaving it blank; later paragraphs are appended.
                        XWPFParagraph paragraph = b == 0 && targetCell.getParagraphs().size() > 0
                                ? targetCell.getParagraphArray(0) : targetCell.addParagraph();
                        writeParagraph((XParagraph) block, paragraph, document);
                    } else if (block instanceof XTable) {
                        // A nested table is built on a new table element inside the cell,
                        // registered with the cell, and then filled by this same routine, so
                        // nesting can go as deep as the model does.
                        XWPFTable nested = new XWPFTable(targetCell.getCTTc().addNewTbl(), targetCell, 1, 1);
                        targetCell.insertTable(targetCell.getTables().size(), nested);
                        writeTable((XTable) block, nested, document);
                    }
                }
            }
        }
    }

    private static void writeNumbering(DocumentModel model, XWPFDocument document) {
        // With no list instances nothing is written, even if definitions exist.
        if (model.getNumberings().isEmpty()) {
            return;
        }
        // The numbering part is created once; definitions are added before the instances that name
        // them by id.
        XWPFNumbering numbering = document.createNumbering();
        Map abstracts = model.getAbstractNumberings();
        for (Iterator i = abstracts.keySet().iterator(); i.hasNext();) {
            Integer id = (Integer) i.next();
            AbstractNumbering definition = (AbstractNumbering) abstracts.get(id);
            CTAbstractNum abstractNum = CTAbstractNum.Factory.newInstance();
            // Model ids are written as they are, so the ids that paragraphs carry stay valid in
            // the file.
            abstractNum.setAbstractNumId(BigInteger.valueOf(id.intValue()));
            List levels = definition.getLevels();
            for (int l = 0; l < levels.size(); l++) {
                XListLevel level = (XListLevel) levels.get(l);
                CTLvl lvl = abstractNum.addNewLvl();
                // Levels are numbered by their position in the definition's list, starting at 0.
                lvl.setIlvl(BigInteger.valueOf(l));
                lvl.addNewStart().setVal(BigInteger.valueOf(level.getStart()));
                // A null format is written as decimal, and a name the schema does not know also
                // falls back to decimal.
                STNumberFormat.Enum format = STNumberFormat.Enum.forString(level.getFormat() == null ? "decimal" : level.getFormat());
                lvl.addNewNumFmt().setVal(format == null ? STNumberFormat.DECIMAL : format);
                lvl.addNewLvlText().setVal(level.getText() == null ? "" : level.getText());
                if (level.getIndentation() != null) {
                    writeIndentation(level.getIndentation(), lvl.addNewPPr().addNewInd());
                }
            }
            numbering.addAbstractNum(new XWPFAbstractNum(abstractNum, numbering));
        }
        Map nums = model.getNumberings();
        for (Iterator i = nums.keySet().iterator(); i.hasNext();) {
            Integer id = (Integer) i.next();
            Numbering num = (Numbering) nums.get(id);
            // Each instance points at its definition's id under its own model id.
            numbering.addNum(BigInteger.valueOf(num.getAbstractId()), BigInteger.valueOf(id.intValue()));
        }
    }

    /**
     * The body's section element is reused or created. Page width, page height and all four
     * margins are then written straight from the model's values with no unit change.
     */
    private static void writeSection(XSectionProperties section, XWPFDocument document) {
        CTSectPr sectPr = document.getDocument().getBody().isSetSectPr()
                ? document.getDocument().getBody().getSectPr() : document.getDocument().getBody().addNewSectPr();
        CTPageSz size = sectPr.isSetPgSz() ? sectPr.getPgSz() : sectPr.addNewPgSz();
        size.setW(BigInteger.valueOf(section.pageWidth));
        size.setH(BigInteger.valueOf(section.pageHeight));
        CTPageMar margins = sectPr.isSetPgMar() ? sectPr.getPgMar() : sectPr.addNewPgMar();
        margins.setLeft(BigInteger.valueOf(section.leftMargin));
        margins.setRight(BigInteger.valueOf(section.rightMargin));
        margins.setTop(BigInteger.valueOf(section.topMargin));
        margins.setBottom(BigInteger.valueOf(section.bottomMargin));
    }
}
