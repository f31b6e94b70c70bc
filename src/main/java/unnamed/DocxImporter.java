package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.List;

import org.apache.poi.xwpf.model.AbstractNumbering;
import org.apache.poi.xwpf.model.Numbering;
import org.apache.poi.xwpf.model.XListLevel;
import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.IndentationProperties;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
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
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTInd;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTLvl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;

/** Reads a .docx (Office Open XML) document into the model; the reading is done by Apache POI. */
public final class DocxImporter implements DocumentModel.Importer {

    private int pictureCount;

    @Override
    public final void load(DocumentModel model, DocumentHost counter) throws IOException {
        InputStream in = model.getSource();
        XWPFDocument document;
        try {
            document = new XWPFDocument(in);
        } catch (RuntimeException e) {
            throw new IOException("not a word document", e);
        } finally {
            in.close();
        }
        String folder = counter != null ? counter.getTempPath() : null;
        readNumbering(document, model);
        readSection(document, model);
        List elements = document.getBodyElements();
        for (int i = 0; i < elements.size(); i++) {
            XPOIBlock block = readBlock((IBodyElement) elements.get(i), folder);
            if (block != null) {
                model.addBlock(block);
            }
        }
        document.close();
    }

    private XPOIBlock readBlock(IBodyElement element, String folder) throws IOException {
        if (element instanceof XWPFParagraph) {
            return readParagraph((XWPFParagraph) element, folder);
        }
        if (element instanceof XWPFTable) {
            return readTable((XWPFTable) element, folder);
        }
        return null;
    }

    private XParagraph readParagraph(XWPFParagraph source, String folder) throws IOException {
        StringBuilder text = new StringBuilder();
        List runs = new java.util.ArrayList();
        List sourceRuns = source.getRuns();
        for (int i = 0; i < sourceRuns.size(); i++) {
            XWPFRun run = (XWPFRun) sourceRuns.get(i);
            XCharacterProperties props = readCharacters(run);
            List pictures = run.getEmbeddedPictures();
            for (int p = 0; p < pictures.size() && folder != null; p++) {
                XCharacterRun pictureRun = new XCharacterRun(props.copy(), text.length());
                pictureRun.a(readPicture((XWPFPicture) pictures.get(p), folder));
                runs.add(pictureRun);
                text.append((char) 1);
            }
            String runText = run.text();
            if (runText.length() > 0) {
                runs.add(new XCharacterRun(props, text.length()));
                text.append(runText);
            }
        }
        if (runs.isEmpty()) {
            runs.add(new XCharacterRun(null, 0));
        }
        XParagraphProperties props = new XParagraphProperties();
        if (source.getAlignment() != null) {
            props.n(alignmentName(source.getAlignment()));
        }
        props.setStyleId(source.getStyle());
        if (source.getCTP().getPPr() != null && source.getCTP().getPPr().getInd() != null) {
            props.a(readIndentation(source.getCTP().getPPr().getInd()));
        }
        if (source.getNumID() != null) {
            int level = source.getNumIlvl() != null ? source.getNumIlvl().intValue() : 0;
            props.a(new XListProperties(source.getNumID().intValue(), level));
        }
        XCharacterRun[] runArray = (XCharacterRun[]) runs.toArray(new XCharacterRun[runs.size()]);
        return new XParagraph(text.toString().toCharArray(), runArray, props);
    }

    private static String alignmentName(ParagraphAlignment alignment) {
        switch (alignment) {
            case CENTER:
                return "center";
            case RIGHT:
            case END:
                return "right";
            case BOTH:
            case DISTRIBUTE:
                return "both";
            default:
                return "left";
        }
    }

    private static IndentationProperties readIndentation(CTInd ind) {
        IndentationProperties indentation = new IndentationProperties();
        if (ind.isSetLeft()) {
            indentation.a(Integer.valueOf(twips(ind.getLeft())));
        }
        if (ind.isSetRight()) {
            indentation.b(Integer.valueOf(twips(ind.getRight())));
        }
        if (ind.isSetFirstLine()) {
            indentation.c(Integer.valueOf(twips(ind.getFirstLine())));
        }
        if (ind.isSetHanging()) {
            indentation.d(Integer.valueOf(twips(ind.getHanging())));
        }
        return indentation;
    }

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

    private static XCharacterProperties readCharacters(XWPFRun run) {
        XCharacterProperties props = new XCharacterProperties();
        if (run.isBold()) {
            props.a(Boolean.TRUE);
        }
        if (run.isItalic()) {
            props.b(Boolean.TRUE);
        }
        if (run.isStrikeThrough()) {
            props.e(Boolean.TRUE);
        }
        if (run.getUnderline() != null && run.getUnderline() != org.apache.poi.xwpf.usermodel.UnderlinePatterns.NONE) {
            props.i(run.getUnderline() == org.apache.poi.xwpf.usermodel.UnderlinePatterns.SINGLE ? "single"
                    : run.getUnderline().name().toLowerCase());
        }
        if (run.isCapitalized()) {
            props.C(Boolean.TRUE);
        }
        if (run.isVanish()) {
            props.D(Boolean.TRUE);
        }
        if (run.getColor() != null) {
            props.k(run.getColor());
        }
        if (run.isHighlighted()) {
            props.j(run.getTextHighlightColor().toString());
        }
        if (run.getFontFamily() != null) {
            props.a(run.getFontFamily());
        }
        Double size = run.getFontSizeAsDouble();
        if (size != null) {
            props.a((float) (size.doubleValue() * 2));
        }
        return props;
    }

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
        picture.a(file.getAbsolutePath());
        long width = 0;
        long height = 0;
        if (source.getCTPicture().getSpPr() != null && source.getCTPicture().getSpPr().getXfrm() != null
                && source.getCTPicture().getSpPr().getXfrm().getExt() != null) {
            width = source.getCTPicture().getSpPr().getXfrm().getExt().getCx();
            height = source.getCTPicture().getSpPr().getXfrm().getExt().getCy();
        }
        picture.b((int) width);
        picture.c((int) height);
        return picture;
    }

    private XTable readTable(XWPFTable source, String folder) throws IOException {
        XTable table = new XTable();
        List rows = source.getRows();
        for (int r = 0; r < rows.size(); r++) {
            XWPFTableRow sourceRow = (XWPFTableRow) rows.get(r);
            XTableRow row = new XTableRow();
            row.a_3().height = sourceRow.getHeight();
            List cells = sourceRow.getTableCells();
            for (int c = 0; c < cells.size(); c++) {
                XWPFTableCell sourceCell = (XWPFTableCell) cells.get(c);
                TableCellProperties cellProps = new TableCellProperties();
                CTTcPr tcPr = sourceCell.getCTTc().getTcPr();
                if (tcPr != null && tcPr.getGridSpan() != null) {
                    cellProps.gridSpan = tcPr.getGridSpan().getVal().intValue();
                }
                if (tcPr != null && tcPr.getVMerge() != null && (tcPr.getVMerge().getVal() == null
                        || "continue".equals(tcPr.getVMerge().getVal().toString()))) {
                    cellProps.mergedUp = true;
                }
                if (sourceCell.getColor() != null) {
                    cellProps.shading = new org.apache.poi.xwpf.usermodel.Shading("clear", "auto", sourceCell.getColor());
                }
                XTableCell cell = new XTableCell(cellProps);
                List elements = sourceCell.getBodyElements();
                for (int i = 0; i < elements.size(); i++) {
                    XPOIBlock block = readBlock((IBodyElement) elements.get(i), folder);
                    if (block != null) {
                        block.b_11();
                        cell.addBlock(block);
                    }
                }
                if (cell.a_3() == 0) {
                    XParagraph empty = new XParagraph();
                    empty.b_11();
                    cell.addBlock(empty);
                }
                row.a_2().add(cell);
            }
            table.a_10().add(row);
        }
        return table;
    }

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
            listNumbering.a_8(abstractId);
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
            level.d(levels[i].getNumFmt() != null ? levels[i].getNumFmt().xgetVal().getStringValue() : "decimal");
            level.a(levels[i].getLvlText() != null ? levels[i].getLvlText().getVal() : "");
            if (levels[i].getStart() != null) {
                level.setStart(levels[i].getStart().getVal().intValue());
            }
            if (levels[i].getPPr() != null && levels[i].getPPr().getInd() != null) {
                level.a(readIndentation(levels[i].getPPr().getInd()));
            }
            result.addLevel(level);
        }
        return result;
    }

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
