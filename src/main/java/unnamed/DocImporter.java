/*
 * Reads a binary Word document through HWPF and turns it into the model's paragraph and table
 * blocks. load walks the range's paragraphs in order. A paragraph inside a table pulls in the
 * whole table through readTable, and any other paragraph goes through readParagraph; each block is
 * appended to the target, and the host, when given, hears the progress. readParagraph converts
 * runs with readCharacters, writes embedded pictures to files through readPicture and registers
 * list definitions in the model through readList. The pictures table is taken from the document in
 * load, so load has to run before any read method.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.model.PicturesTable;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.HWPFList;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Section;
import org.apache.poi.hwpf.usermodel.Table;
import org.apache.poi.hwpf.usermodel.TableCell;
import org.apache.poi.hwpf.usermodel.TableRow;
import org.apache.poi.xwpf.model.AbstractNumbering;
import org.apache.poi.xwpf.model.Numbering;
import org.apache.poi.xwpf.model.XListLevel;
import org.apache.poi.xwpf.usermodel.IndentationProperties;
import org.apache.poi.xwpf.usermodel.TableCellProperties;
import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XListProperties;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XParagraphProperties;
import org.apache.poi.xwpf.usermodel.XPicture;
import org.apache.poi.xwpf.usermodel.XSectionProperties;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableCell;
import org.apache.poi.xwpf.usermodel.XTableRow;

/** Reads a binary word document (.doc) into the model. */
public final class DocImporter implements DocumentModel.Importer {

    /** List number formats by their binary code (nfc). */
    static final String[] NUMBER_FORMATS = {"decimal", "upperRoman", "lowerRoman", "upperLetter", "lowerLetter", "ordinal"};
    /**
     * The nfc value read as a bullet level; any other value outside NUMBER_FORMATS falls back to
     * decimal in readList.
     */
    static final int NFC_BULLET = 23;

    /**
     * Indexed by the paragraph's justification code; codes outside 0 to 3 leave the alignment
     * unset.
     */
    private static final String[] ALIGNMENTS = {"left", "center", "right", "both"};

    /**
     * Receives the list definitions, while load adds the blocks to the target it is given.
     */
    private final DocumentModel model;
    private final BinaryDocument binary;
    /**
     * Optional progress receiver; null skips the updates.
     */
    private final DocumentHost counter;
    /**
     * Set by load and read by readParagraph for every run.
     */
    private PicturesTable pictures;
    /**
     * Numbers the picture files; it only grows, so each picture of one importer gets a new name.
     */
    private int pictureCount;

    public DocImporter(DocumentModel model, BinaryDocument binary, DocumentHost counter) {
        this.model = model;
        this.binary = binary;
        this.counter = counter;
    }

    /**
     * Only the first section's page set-up is read.
     */
    @Override
    public final void load(DocumentModel target, DocumentHost host) throws IOException {
        HWPFDocument document = binary.getDocument();
        pictures = document.getPicturesTable();
        Range range = document.getRange();
        if (range.numSections() > 0) {
            readSection(range.getSection(0), target.getSectionProperties());
        }
        int count = range.numParagraphs();
        for (int i = 0; i < count; i++) {
            Paragraph paragraph = range.getParagraph(i);
            if (paragraph.isInTable()) {
                Table table = range.getTable(paragraph);
                target.addBlock(readTable(table));
                // Skips the table's remaining paragraphs, because the loop adds one more: a table
                // of 5 paragraphs starting at i = 10 resumes at 15.
                i += table.numParagraphs() - 1;
            } else {
                target.addBlock(readParagraph(paragraph));
            }
            if (counter != null) {
                // Reports paragraphs done against the total; after a table the count jumps by the
                // table's paragraph count.
                counter.update(i + 1, count);
            }
        }
    }

    private static void readSection(Section source, XSectionProperties section) {
        // A zero or negative width or height keeps the section's existing page size; the margins
        // are always copied.
        if (source.getPageWidth() > 0 && source.getPageHeight() > 0) {
            section.pageWidth = source.getPageWidth();
            section.pageHeight = source.getPageHeight();
        }
        section.leftMargin = source.getMarginLeft();
        section.rightMargin = source.getMarginRight();
        section.topMargin = source.getMarginTop();
        section.bottomMargin = source.getMarginBottom();
    }

    private XTable readTable(Table source) throws IOException {
        XTable table = new XTable();
        for (int r = 0; r < source.numRows(); r++) {
            TableRow sourceRow = source.getRow(r);
            XTableRow row = new XTableRow();
            // The sign of the binary row height is dropped, so only its magnitude reaches the
            // model.
            row.getProperties().height = Math.abs(sourceRow.getRowHeight());
            for (int c = 0; c < sourceRow.numCells(); c++) {
                TableCell sourceCell = sourceRow.getCell(c);
                TableCellProperties props = new TableCellProperties();
                // The cell width is passed on as twips ("dxa").
                props.width = new org.apache.poi.xwpf.usermodel.TypedWidth(Integer.valueOf(sourceCell.getWidth()), "dxa");
                // Only the continuation cells of a vertical merge are marked; the first cell of
                // the merge stays a normal cell.
                props.mergedUp = sourceCell.isVerticallyMerged() && !sourceCell.isFirstVerticallyMerged();
                XTableCell cell = new XTableCell(props);
                for (int p = 0; p < sourceCell.numParagraphs(); p++) {
                    XParagraph paragraph = readParagraph(sourceCell.getParagraph(p));
                    paragraph.keepInCache();
                    cell.addBlock(paragraph);
                }
                // Every cell gets at least one paragraph, so a cell with no source paragraphs
                // still holds a block.
                if (cell.getBlockCount() == 0) {
                    XParagraph empty = new XParagraph();
                    empty.keepInCache();
                    cell.addBlock(empty);
                }
                row.getCells().add(cell);
            }
            table.getRows().add(row);
        }
        return table;
    }

    /**
     * Builds the paragraph text and a run list in which each run records the text offset where it
     * starts; runs whose text filters down to nothing are dropped.
     */
    private XParagraph readParagraph(Paragraph source) throws IOException {
        StringBuilder text = new StringBuilder();
        List runs = new ArrayList();
        boolean inFieldCode = false;
        for (int i = 0; i < source.numCharacterRuns(); i++) {
            CharacterRun run = source.getCharacterRun(i);
            XCharacterProperties props = readCharacters(run);
            // A picture run becomes a single char 1 in the text, with the picture on its own run.
            // Without a temp path the run falls through and its text is filtered like any other.
            if (pictures.hasPicture(run) && binary.getTempPath() != null) {
                XCharacterRun pictureRun = new XCharacterRun(props, text.length());
                pictureRun.setPicture(readPicture(pictures.extractPicture(run, false)));
                runs.add(pictureRun);
                text.append((char) 1);
                continue;
            }
            StringBuilder runText = new StringBuilder();
            String raw = run.text();
            for (int c = 0; c < raw.length(); c++) {
                char ch = raw.charAt(c);
                // Chars from 0x13 up to the next 0x14 or 0x15 are dropped along with those
                // markers. The state carries across runs, so a field code split over several runs
                // stays hidden.
                if (ch == 0x13) {
                    inFieldCode = true;
                } else if (ch == 0x14 || ch == 0x15) {
                    inFieldCode = false;
                } else if (!inFieldCode) {
                    // Tabs and printable chars are kept, 0x0B becomes a space, and every other
                    // control char is dropped.
                    if (ch == '\t' || ch >= 0x20) {
                        runText.append(ch);
                    } else if (ch == 0x0B) {
                        runText.append(' ');
                    }
                }
            }
            if (runText.length() > 0) {
                // Example: after "Hello " a run "world" gets start offset 6.
                runs.add(new XCharacterRun(props, text.length()));
                text.append(runText);
            }
        }
        // A paragraph with no kept text still gets one run at offset 0, formatted like its first
        // source run, or with null properties when it has none.
        if (runs.isEmpty()) {
            runs.add(new XCharacterRun(source.numCharacterRuns() > 0 ? readCharacters(source.getCharacterRun(0)) : null, 0));
        }
        XParagraphProperties props = new XParagraphProperties();
        int jc = source.getJustification();
        if (jc >= 0 && jc < ALIGNMENTS.length) {
            props.setAlignment(ALIGNMENTS[jc]);
        }
        // the line spacing descriptor: dyaLine in the low half, fMultLinespace in the high half;
        // a multiple of lines counts in 240ths of a line (240 is single)
        if (source.getLineSpacing() != null) {
            int lspd = source.getLineSpacing().toInt();
            short dyaLine = (short) (lspd & 0xFFFF);
            // Only multiple-of-lines spacing is used, and single spacing is left unset; dyaLine
            // 360 with the high half set to 1 gives 1.5.
            if ((lspd >>> 16) == 1 && dyaLine > 0 && dyaLine != 240) {
                props.setLineSpacing(dyaLine / 240f);
            }
        }
        // Indentation is written only when one of the three values is nonzero; all of them are
        // twips.
        if (source.getIndentFromLeft() != 0 || source.getIndentFromRight() != 0 || source.getFirstLineIndent() != 0) {
            IndentationProperties indentation = new IndentationProperties();
            indentation.setLeft(Integer.valueOf(source.getIndentFromLeft()));
            indentation.setRight(Integer.valueOf(source.getIndentFromRight()));
            // A negative first-line indent becomes a hanging indent: -360 gives hanging 360.
            if (source.getFirstLineIndent() < 0) {
                indentation.setHanging(Integer.valueOf(-source.getFirstLineIndent()));
            } else {
                indentation.setFirstLine(Integer.valueOf(source.getFirstLineIndent()));
            }
            props.setIndentation(indentation);
        }
        if (source.isInList()) {
            props.setList(readList(source));
        }
        return new XParagraph(text.toString().toCharArray(),
                (XCharacterRun[]) runs.toArray(new XCharacterRun[runs.size()]), props);
    }

    /** The paragraph's list: a list instance per list override (ilfo), with its levels. */
    private XListProperties readList(Paragraph source) {
        // The list override index keys both the abstract numbering and the numbering, so
        // paragraphs that share it reuse the definition built the first time.
        Integer id = Integer.valueOf(source.getIlfo());
        if (model.getNumbering(id) == null) {
            HWPFList list = source.getList();
            AbstractNumbering definition = new AbstractNumbering();
            // One level is built for each level of the list data, in order.
            int levels = list.getListData().getLevels().length;
            for (int l = 0; l < levels; l++) {
                XListLevel level = new XListLevel();
                int nfc = list.getNumberFormat((char) l);
                // Example: nfc 4 gives lowerLetter, nfc 23 gives bullet and nfc 60 gives decimal.
                level.setFormat(nfc == NFC_BULLET ? "bullet" : nfc >= 0 && nfc < NUMBER_FORMATS.length ? NUMBER_FORMATS[nfc] : "decimal");
                level.setText(levelText(list.getNumberText((char) l)));
                level.setStart(list.getStartAt((char) l));
                definition.addLevel(level);
            }
            Numbering numbering = new Numbering();
            numbering.setAbstractId(id.intValue());
            model.setAbstractNumbering(id, definition);
            model.setNumbering(id, numbering);
        }
        // The paragraph's level within the list travels with the id.
        return new XListProperties(id.intValue(), source.getIlvl());
    }

    /** A level's number text with its placeholders (chars 0 to 8) written as %1 to %9. */
    static String levelText(String text) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; text != null && i < text.length(); i++) {
            char ch = text.charAt(i);
            // Example: a text made of char 0, '.', char 1 becomes "%1.%2"; a null text gives an
            // empty string.
            if (ch < 9) {
                result.append('%').append((int) ch + 1);
            } else {
                result.append(ch);
            }
        }
        return result.toString();
    }

    private static XCharacterProperties readCharacters(CharacterRun run) {
        XCharacterProperties props = new XCharacterProperties();
        if (run.isBold()) {
            props.setBold(Boolean.TRUE);
        }
        if (run.isItalic()) {
            props.setItalic(Boolean.TRUE);
        }
        if (run.isStrikeThrough()) {
            props.setStrike(Boolean.TRUE);
        }
        // Any nonzero underline code becomes a single underline.
        if (run.getUnderlineCode() != 0) {
            props.setUnderline("single");
        }
        // 1 superscript, 2 subscript
        if (run.getSubSuperScriptIndex() == 1 || run.getSubSuperScriptIndex() == 2) {
            props.setVertAlign(run.getSubSuperScriptIndex() == 1 ? "superscript" : "subscript");
        }
        if (run.isCapitalized()) {
            props.setCaps(Boolean.TRUE);
        }
        if (run.isVanished()) {
            props.setHidden(Boolean.TRUE);
        }
        // -1 leaves the color unset; otherwise the low and high bytes swap, so 0x00332211 becomes
        // "112233".
        int cv = run.getIco24();
        if (cv != -1) {
            int rgb = ((cv & 0xFF) << 16) | (cv & 0xFF00) | ((cv >> 16) & 0xFF);
            props.setColor(String.format("%06X", Integer.valueOf(rgb)));
        }
        if (run.isHighlighted()) {
            int ico = run.getHighlightedColor();
            // Highlight codes count from 1; 0 and codes past the end of the name table leave the
            // highlight unset.
            if (ico > 0 && ico <= XCharacterProperties.HIGHLIGHT_NAMES.length) {
                props.setHighlight(XCharacterProperties.HIGHLIGHT_NAMES[ico - 1]);
            }
        }
        if (run.getFontName() != null) {
            props.setFontName(run.getFontName());
        }
        // The size is passed on unchanged as half-points, so 24 stands for 12 points.
        if (run.getFontSize() > 0) {
            props.setHalfPoints((float) run.getFontSize());
        }
        return props;
    }

    private XPicture readPicture(Picture source) throws IOException {
        // The name joins the running count, this importer's identity hash and the extension that
        // the picture suggests.
        File file = new File(binary.getTempPath(), "docimage" + (++pictureCount) + "_" + System.identityHashCode(this)
                + "." + source.suggestFileExtension());
        FileOutputStream out = new FileOutputStream(file);
        // The stream is closed even when writing fails, and the failure goes to the caller.
        try {
            out.write(source.getContent());
        } finally {
            out.close();
        }
        XPicture picture = new XPicture();
        picture.setPath(file.getAbsolutePath());
        // twips to EMU, scaled by thousandths
        picture.setWidth((int) ((long) source.getDxaGoal() * 635 * Math.max(1, source.getHorizontalScalingFactor()) / 1000));
        // Example: a goal of 1440 twips at scale 1000 gives 1440 * 635 = 914400 EMU. The long math
        // keeps large products from overflowing, and a scale below 1 is raised to 1.
        picture.setHeight((int) ((long) source.getDyaGoal() * 635 * Math.max(1, source.getVerticalScalingFactor()) / 1000));
        return picture;
    }
}
