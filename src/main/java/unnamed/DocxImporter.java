/*
 * Converts a Word document's parsed content into the model's blocks, lists and page setup. load
 * parses the stream and caches the style table and document-default run properties in fields. It
 * then copies numbering definitions and the final section's page size and margins, and turns each
 * body paragraph or table into a block. Paragraph and run formatting are resolved by walking a
 * chain: direct properties first, then the referenced styles and their basedOn ancestors, then the
 * defaults, with the first entry that sets a property winning. Tables recurse through readBlock
 * for their cell contents.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ooxml.util.POIXMLUnits;
import org.apache.poi.xwpf.model.AbstractNumbering;
import org.apache.poi.xwpf.model.Numbering;
import org.apache.poi.xwpf.model.XListLevel;
import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.IndentationProperties;
import org.apache.poi.xwpf.usermodel.TableCellProperties;
import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XListProperties;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XParagraphProperties;
import org.apache.poi.xwpf.usermodel.XPicture;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableCell;
import org.apache.poi.xwpf.usermodel.XTableRow;
import org.apache.poi.xwpf.usermodel.XWPFAbstractNum;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFNum;
import org.apache.poi.xwpf.usermodel.XWPFNumbering;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPicture;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFStyles;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTInd;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTLvl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPrBase;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyles;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;

/** Reads a .docx (Office Open XML) document into the model; the reading is done by Apache POI. */
public final class DocxImporter implements DocumentModel.Importer {

    /**
     * Counts pictures written by this importer; with the identity hash in readPicture it gives
     * each image file its own name, e.g. image1_<hash>.png, image2_<hash>.png.
     */
    private int pictureCount;
    /**
     * Set at the start of each load and read by both style-chain walks; while null, those walks
     * add nothing.
     */
    private XWPFStyles styles;
    /** The document's default run properties, or null. */
    private CTRPr defaults;

    @Override
    public final void load(DocumentModel model, DocumentHost counter) throws IOException {
        InputStream in = model.getSource();
        XWPFDocument document;
        try {
            // Parsing failures that surface as unchecked exceptions are rethrown as IOException,
            // and the stream is closed in every case, so callers see one checked failure type.
            document = new XWPFDocument(in);
        } catch (RuntimeException e) {
            throw new IOException("not a word document", e);
        } finally {
            in.close();
        }
        String folder = counter != null ? counter.getTempPath() : null;
        styles = document.getStyles();
        try {
            CTStyles ctStyles = document.getStyle();
            // Defaults are taken only when docDefaults, rPrDefault and its rPr are all present;
            // any error while reading them leaves runs resolved from styles alone.
            if (ctStyles.isSetDocDefaults() && ctStyles.getDocDefaults().isSetRPrDefault()
                    && ctStyles.getDocDefaults().getRPrDefault().isSetRPr()) {
                defaults = ctStyles.getDocDefaults().getRPrDefault().getRPr();
            }
        } catch (org.apache.xmlbeans.XmlException | IOException | RuntimeException e) {
            defaults = null;
        }
        readNumbering(document, model);
        readSection(document, model);
        List elements = document.getBodyElements();
        for (int i = 0; i < elements.size(); i++) {
            // Anything other than a paragraph or table, such as a structured document tag, yields
            // null and is dropped.
            XPOIBlock block = readBlock((IBodyElement) elements.get(i), folder);
            if (block != null) {
                model.addBlock(block);
            }
        }
        document.close();
    }

    /**
     * Shared by the body loop and by table cells, so a table nested in a cell is read by the same
     * path recursively.
     */
    private XPOIBlock readBlock(IBodyElement element, String folder) throws IOException {
        if (element instanceof XWPFParagraph) {
            return readParagraph((XWPFParagraph) element, folder);
        }
        if (element instanceof XWPFTable) {
            return readTable((XWPFTable) element, folder);
        }
        return null;
    }

    /**
     * Concatenates run texts into one char array and records each run's start offset in it; runs
     * "Hello" and " world" give text "Hello world" with runs at 0 and 5.
     */
    private XParagraph readParagraph(XWPFParagraph source, String folder) throws IOException {
        StringBuilder text = new StringBuilder();
        List runs = new ArrayList();
        List sourceRuns = source.getRuns();
        for (int i = 0; i < sourceRuns.size(); i++) {
            XWPFRun run = (XWPFRun) sourceRuns.get(i);
            // Properties are resolved even for a run with no text, because its pictures reuse
            // them.
            XCharacterProperties props = readCharacters(run, source.getStyle());
            String runText = run.text();
            // Empty runs get no character run, so every recorded run covers at least one
            // character.
            if (runText.length() > 0) {
                runs.add(new XCharacterRun(props, text.length()));
                text.append(runText);
            }
            List pictures = run.getEmbeddedPictures();
            for (int p = 0; p < pictures.size() && folder != null; p++) {
                // Each picture run gets its own copy of the properties, so a later change to one
                // run cannot reach another.
                XCharacterRun pictureRun = new XCharacterRun(props.copy(), text.length());
                pictureRun.setPicture(readPicture((XWPFPicture) pictures.get(p), folder));
                runs.add(pictureRun);
                // One character is appended per picture so the picture occupies a position in the
                // text and later runs' offsets stay correct.
                text.append((char) 1);
            }
        }
        if (runs.isEmpty()) {
            // A paragraph with no text and no pictures still needs one run at offset 0, here with
            // null properties.
            runs.add(new XCharacterRun(null, 0));
        }
        XParagraphProperties props = new XParagraphProperties();
        props.setStyleId(source.getStyle());
        // the paragraph's own properties, then those of its style and the styles it is based on
        List chain = new ArrayList();
        if (source.getCTP().getPPr() != null) {
            chain.add(source.getCTP().getPPr());
        }
        String styleId = source.getStyle();
        // The depth limit of 20 stops a basedOn cycle from looping forever; an unknown style id
        // ends the walk.
        for (int depth = 0; styleId != null && styles != null && depth < 20; depth++) {
            XWPFStyle style = styles.getStyle(styleId);
            if (style == null) {
                break;
            }
            if (style.getCTStyle().getPPr() != null) {
                chain.add(style.getCTStyle().getPPr());
            }
            styleId = style.getCTStyle().getBasedOn() != null ? style.getCTStyle().getBasedOn().getVal() : null;
        }
        // Each property is filled only while still unset, so the paragraph's own value beats its
        // style, and a style beats the style it is based on.
        for (int i = 0; i < chain.size(); i++) {
            CTPPrBase pPr = (CTPPrBase) chain.get(i);
            if (props.getAlignment() == null && pPr.isSetJc() && pPr.getJc().getVal() != null) {
                props.setAlignment(alignmentName(pPr.getJc().getVal().toString()));
            }
            // line spacing in 240ths of a line (lineRule auto, the default rule)
            if (props.getLineSpacing() == 0 && pPr.isSetSpacing() && pPr.getSpacing().isSetLine()
                    && (!pPr.getSpacing().isSetLineRule() || "auto".equals(pPr.getSpacing().getLineRule().toString()))) {
                // A line value of 360 under the auto rule gives 1.5; exact or atLeast rules are
                // ignored. A value of 0 counts as unset, so a later chain entry can still fill it.
                props.setLineSpacing(Float.parseFloat(pPr.getSpacing().getLine().toString()) / 240f);
            }
            if (props.getIndentation() == null && pPr.isSetInd()) {
                props.setIndentation(readIndentation(pPr.getInd()));
            }
            if (props.getList() == null && pPr.isSetNumPr() && pPr.getNumPr().getNumId() != null) {
                int numId = pPr.getNumPr().getNumId().getVal().intValue();
                int level = pPr.getNumPr().getIlvl() != null ? pPr.getNumPr().getIlvl().getVal().intValue() : 0;
                // A numId of 0 sets no list; a missing ilvl means level 0. The numId is looked up
                // later in the numbering tables filled by readNumbering.
                if (numId != 0) {
                    props.setList(new XListProperties(numId, level));
                }
            }
        }
        XCharacterRun[] runArray = (XCharacterRun[]) runs.toArray(new XCharacterRun[runs.size()]);
        return new XParagraph(text.toString().toCharArray(), runArray, props);
    }

    /** The alignment of a paragraph from its jc value. */
    private static String alignmentName(String jc) {
        if ("center".equals(jc)) {
            return "center";
        }
        if ("right".equals(jc) || "end".equals(jc)) {
            return "right";
        }
        if ("both".equals(jc) || "distribute".equals(jc)) {
            return "both";
        }
        return "left";
    }

    /**
     * Copies only the attributes present, leaving the others unset, so absent sides stay
     * distinguishable from an explicit zero.
     */
    private static IndentationProperties readIndentation(CTInd ind) {
        IndentationProperties indentation = new IndentationProperties();
        if (ind.isSetLeft()) {
            indentation.setLeft(Integer.valueOf(twips(ind.getLeft())));
        }
        if (ind.isSetRight()) {
            indentation.setRight(Integer.valueOf(twips(ind.getRight())));
        }
        if (ind.isSetFirstLine()) {
            indentation.setFirstLine(Integer.valueOf(twips(ind.getFirstLine())));
        }
        if (ind.isSetHanging()) {
            indentation.setHanging(Integer.valueOf(twips(ind.getHanging())));
        }
        return indentation;
    }

    /**
     * A BigInteger is narrowed with intValue; other values are parsed from their string form, and
     * text that is not an integer, such as "1.5in", gives 0.
     */
    private static int twips(Object value) {
        if (value instanceof BigInteger) {
            return ((BigInteger) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The run's formatting: what the run sets itself, else what its character style, its
     * paragraph's style (each with the styles they are based on) and the document defaults set.
     */
    private XCharacterProperties readCharacters(XWPFRun run, String paragraphStyle) {
        List chain = new ArrayList();
        if (run.getCTR().getRPr() != null) {
            chain.add(run.getCTR().getRPr());
        }
        CTRPr direct = run.getCTR().getRPr();
        // Only the first rStyle element is followed.
        if (direct != null && direct.sizeOfRStyleArray() > 0) {
            addStyleChain(direct.getRStyleArray(0).getVal(), chain);
        }
        addStyleChain(paragraphStyle, chain);
        if (defaults != null) {
            chain.add(defaults);
        }
        XCharacterProperties props = new XCharacterProperties();
        CTRPr rPr = first(chain, "b");
        // The first entry holding a b element decides; if that entry switches bold off, later
        // styles that turn it on are not consulted, so a direct off overrides a bold style.
        if (rPr != null && POIXMLUnits.parseOnOff(rPr.getBArray(0))) {
            props.setBold(Boolean.TRUE);
        }
        rPr = first(chain, "i");
        if (rPr != null && POIXMLUnits.parseOnOff(rPr.getIArray(0))) {
            props.setItalic(Boolean.TRUE);
        }
        rPr = first(chain, "strike");
        if (rPr != null && POIXMLUnits.parseOnOff(rPr.getStrikeArray(0))) {
            props.setStrike(Boolean.TRUE);
        }
        rPr = first(chain, "caps");
        if (rPr != null && POIXMLUnits.parseOnOff(rPr.getCapsArray(0))) {
            props.setCaps(Boolean.TRUE);
        }
        rPr = first(chain, "vanish");
        if (rPr != null && POIXMLUnits.parseOnOff(rPr.getVanishArray(0))) {
            props.setHidden(Boolean.TRUE);
        }
        rPr = first(chain, "vertAlign");
        // Baseline, like "none" for underline and highlight, leaves the property unset rather than
        // storing a neutral value.
        if (rPr != null && rPr.getVertAlignArray(0).getVal() != null && !"baseline".equals(rPr.getVertAlignArray(0).getVal().toString())) {
            props.setVertAlign(rPr.getVertAlignArray(0).getVal().toString());
        }
        rPr = first(chain, "u");
        if (rPr != null && rPr.getUArray(0).getVal() != null && !"none".equals(rPr.getUArray(0).getVal().toString())) {
            props.setUnderline(rPr.getUArray(0).getVal().toString());
        }
        rPr = first(chain, "color");
        if (rPr != null && rPr.getColorArray(0).getVal() != null) {
            // The color is read as its raw string form, as written in the XML.
            props.setColor(rPr.getColorArray(0).xgetVal().getStringValue());
        }
        rPr = first(chain, "highlight");
        if (rPr != null && rPr.getHighlightArray(0).getVal() != null && !"none".equals(rPr.getHighlightArray(0).getVal().toString())) {
            props.setHighlight(rPr.getHighlightArray(0).getVal().toString());
        }
        rPr = first(chain, "rFonts");
        // Only the ASCII font slot is read; other script fonts are ignored.
        if (rPr != null && rPr.getRFontsArray(0).getAscii() != null) {
            props.setFontName(rPr.getRFontsArray(0).getAscii());
        }
        rPr = first(chain, "sz");
        if (rPr != null) {
            // Sizes are in half points: sz 24 is a 12 point font. A zero or unparseable size
            // leaves the size unset.
            float halfPoints = halfPoints(rPr.getSzArray(0).getVal());
            if (halfPoints > 0) {
                props.setHalfPoints(halfPoints);
            }
        }
        return props;
    }

    /** The first run properties of the chain that set the property, or null. */
    private static CTRPr first(List chain, String property) {
        for (int i = 0; i < chain.size(); i++) {
            CTRPr rPr = (CTRPr) chain.get(i);
            int count = "b".equals(property) ? rPr.sizeOfBArray() : "i".equals(property) ? rPr.sizeOfIArray()
                    : "strike".equals(property) ? rPr.sizeOfStrikeArray() : "caps".equals(property) ? rPr.sizeOfCapsArray()
                    : "vanish".equals(property) ? rPr.sizeOfVanishArray() : "u".equals(property) ? rPr.sizeOfUArray()
                    : "color".equals(property) ? rPr.sizeOfColorArray() : "highlight".equals(property) ? rPr.sizeOfHighlightArray()
                    : "rFonts".equals(property) ? rPr.sizeOfRFontsArray() : "vertAlign".equals(property) ? rPr.sizeOfVertAlignArray()
                    : rPr.sizeOfSzArray();
            if (count > 0) {
                return rPr;
            }
        }
        return null;
    }

    /** A size in half points, from a number or a measure such as "11pt". */
    private static float halfPoints(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        String text = String.valueOf(value);
        try {
            if (text.endsWith("pt")) {
                return Float.parseFloat(text.substring(0, text.length() - 2)) * 2;
            }
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Adds the run properties of the style and of the styles it is based on, nearest first. */
    private void addStyleChain(String styleId, List chain) {
        for (int depth = 0; styleId != null && styles != null && depth < 20; depth++) {
            XWPFStyle style = styles.getStyle(styleId);
            if (style == null) {
                return;
            }
            CTStyle ct = style.getCTStyle();
            if (ct.getRPr() != null) {
                chain.add(ct.getRPr());
            }
            styleId = ct.getBasedOn() != null ? ct.getBasedOn().getVal() : null;
        }
    }

    /**
     * Writes the picture bytes to a new file in the folder and returns its absolute path and
     * extent; width and height are the DrawingML shape extents, left at 0 when the shape has no
     * transform extent, and narrowed to int.
     */
    private XPicture readPicture(XWPFPicture source, String folder) throws IOException {
        XPicture picture = new XPicture();
        String extension = source.getPictureData().suggestFileExtension();
        File file = new File(folder, "image" + (++pictureCount) + "_" + System.identityHashCode(this) + "." + extension);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(source.getPictureData().getData());
        } finally {
            out.close();
        }
        picture.setPath(file.getAbsolutePath());
        long width = 0;
        long height = 0;
        if (source.getCTPicture().getSpPr() != null && source.getCTPicture().getSpPr().getXfrm() != null
                && source.getCTPicture().getSpPr().getXfrm().getExt() != null) {
            width = source.getCTPicture().getSpPr().getXfrm().getExt().getCx();
            height = source.getCTPicture().getSpPr().getXfrm().getExt().getCy();
        }
        picture.setWidth((int) width);
        picture.setHeight((int) height);
        return picture;
    }

    /**
     * Builds rows and cells in source order; column follows each cell's grid position so a cell
     * without its own width can add up the grid columns it spans.
     */
    private XTable readTable(XWPFTable source, String folder) throws IOException {
        XTable table = new XTable();
        List rows = source.getRows();
        table.getProperties().styleId = source.getStyleID();
        // the grid columns' widths: a cell without a width of its own takes those of its columns
        List grid = source.getCTTbl().getTblGrid() == null ? new ArrayList() : source.getCTTbl().getTblGrid().getGridColList();
        for (int r = 0; r < rows.size(); r++) {
            XWPFTableRow sourceRow = (XWPFTableRow) rows.get(r);
            XTableRow row = new XTableRow();
            row.getProperties().height = sourceRow.getHeight();
            List cells = sourceRow.getTableCells();
            int column = 0;
            for (int c = 0; c < cells.size(); c++) {
                XWPFTableCell sourceCell = (XWPFTableCell) cells.get(c);
                TableCellProperties cellProps = new TableCellProperties();
                CTTcPr tcPr = sourceCell.getCTTc().getTcPr();
                if (tcPr != null && tcPr.getGridSpan() != null) {
                    cellProps.gridSpan = tcPr.getGridSpan().getVal().intValue();
                }
                // Only dxa (twentieths of a point) widths are used directly; percentage or auto
                // widths fall back to the grid.
                if (tcPr != null && tcPr.getTcW() != null && tcPr.getTcW().isSetW() && "dxa".equals(String.valueOf(tcPr.getTcW().getType()))) {
                    cellProps.width = new org.apache.poi.xwpf.usermodel.TypedWidth(Integer.valueOf(sourceCell.getWidth()), "dxa");
                } else if (column + cellProps.gridSpan <= grid.size()) {
                    int width = 0;
                    // With grid widths 2000, 3000 and 1500, a cell at column 1 spanning 2 gets
                    // 3000 + 1500 = 4500 dxa; a sum of 0 leaves the width null.
                    for (int g = column; g < column + cellProps.gridSpan; g++) {
                        width += ((org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblGridCol) grid.get(g)).isSetW() ? twips(((org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblGridCol) grid.get(g)).getW()) : 0;
                    }
                    cellProps.width = width > 0 ? new org.apache.poi.xwpf.usermodel.TypedWidth(Integer.valueOf(width), "dxa") : null;
                }
                // A gridSpan of 0 or less still advances one column, so later cells keep a sane
                // position.
                column += Math.max(1, cellProps.gridSpan);
                // A vMerge with no value or "continue" continues the merge from the cell above;
                // "restart" begins a new merge and is not marked.
                if (tcPr != null && tcPr.getVMerge() != null && (tcPr.getVMerge().getVal() == null
                        || "continue".equals(tcPr.getVMerge().getVal().toString()))) {
                    cellProps.mergedUp = true;
                }
                if (sourceCell.getColor() != null) {
                    // The cell color becomes a clear-pattern fill with auto pattern color.
                    cellProps.shading = new org.apache.poi.xwpf.usermodel.Shading("clear", "auto", sourceCell.getColor());
                }
                XTableCell cell = new XTableCell(cellProps);
                List elements = sourceCell.getBodyElements();
                for (int i = 0; i < elements.size(); i++) {
                    XPOIBlock block = readBlock((IBodyElement) elements.get(i), folder);
                    if (block != null) {
                        // Every block placed in a cell is marked with keepInCache, including the
                        // placeholder paragraph below.
                        block.keepInCache();
                        cell.addBlock(block);
                    }
                }
                // Each cell always holds at least one paragraph, even when its source has no
                // paragraphs or tables.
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
     * Maps every numId to its abstractNumId in the model and reads each abstract definition's
     * levels only the first time its id is seen; a num whose abstract definition is absent still
     * gets its mapping.
     */
    private static void readNumbering(XWPFDocument document, DocumentModel model) {
        XWPFNumbering numbering = document.getNumbering();
        if (numbering == null) {
            return;
        }
        List nums = numbering.getNums();
        for (int i = 0; i < nums.size(); i++) {
            XWPFNum num = (XWPFNum) nums.get(i);
            int numId = num.getCTNum().getNumId().intValue();
            int abstractId = num.getCTNum().getAbstractNumId().getVal().intValue();
            Numbering listNumbering = new Numbering();
            listNumbering.setAbstractId(abstractId);
            model.setNumbering(Integer.valueOf(numId), listNumbering);
            if (model.getAbstractNumbering(Integer.valueOf(abstractId)) == null) {
                XWPFAbstractNum abstractNum = numbering.getAbstractNum(BigInteger.valueOf(abstractId));
                if (abstractNum != null) {
                    model.setAbstractNumbering(Integer.valueOf(abstractId), readLevels(abstractNum.getCTAbstractNum()));
                }
            }
        }
    }

    private static AbstractNumbering readLevels(CTAbstractNum source) {
        AbstractNumbering result = new AbstractNumbering();
        CTLvl[] levels = source.getLvlArray();
        for (int i = 0; i < levels.length; i++) {
            XListLevel level = new XListLevel();
            // Missing number format defaults to "decimal" and missing level text to an empty
            // string; start is set only when present.
            level.setFormat(levels[i].getNumFmt() != null ? levels[i].getNumFmt().xgetVal().getStringValue() : "decimal");
            level.setText(levels[i].getLvlText() != null ? levels[i].getLvlText().getVal() : "");
            if (levels[i].getStart() != null) {
                level.setStart(levels[i].getStart().getVal().intValue());
            }
            if (levels[i].getPPr() != null && levels[i].getPPr().getInd() != null) {
                level.setIndentation(readIndentation(levels[i].getPPr().getInd()));
            }
            result.addLevel(level);
        }
        return result;
    }

    /**
     * Only the section properties at the end of the body are read; page size is taken only when
     * both width and height are present, and each margin missing from the XML keeps the model's
     * current value.
     */
    private static void readSection(XWPFDocument document, DocumentModel model) {
        CTSectPr sectPr = document.getDocument().getBody().getSectPr();
        if (sectPr == null) {
            return;
        }
        org.apache.poi.xwpf.usermodel.XSectionProperties section = model.getSectionProperties();
        CTPageSz size = sectPr.getPgSz();
        if (size != null && size.getW() != null && size.getH() != null) {
            section.pageWidth = twips(size.getW());
            section.pageHeight = twips(size.getH());
        }
        CTPageMar margins = sectPr.getPgMar();
        if (margins != null) {
            section.leftMargin = margins.getLeft() != null ? twips(margins.getLeft()) : section.leftMargin;
            section.rightMargin = margins.getRight() != null ? twips(margins.getRight()) : section.rightMargin;
            section.topMargin = margins.getTop() != null ? twips(margins.getTop()) : section.topMargin;
            section.bottomMargin = margins.getBottom() != null ? twips(margins.getBottom()) : section.bottomMargin;
        }
    }
}
