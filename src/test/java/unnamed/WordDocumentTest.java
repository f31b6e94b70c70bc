/*
 * Builds a sample .docx with POI and loads it into a DocumentModel through DocxImporter, checking
 * blocks, list definitions, table cells and run properties. It then saves the model through
 * DocxExporter or DocExporter and reads the result again. The .doc path needs a BinaryDocument,
 * built either from a saved file or, as the writer's template, from two bundled raw streams put
 * into a CompoundFileSystem. A third test reads an ISO-8859-1 text through TextImporter and writes
 * it back through TextExporter. Every test works in a fresh temp folder, which is also the path
 * given to hosts and binary documents.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XWPFAbstractNum;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFNumbering;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTLvl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STNumberFormat;
import org.robolectric.RobolectricTestRunner;

/** Reading and writing word documents: .docx, .txt and .doc through the importers and exporters. */
@RunWith(RobolectricTestRunner.class)
public class WordDocumentTest {

    private File dir;

    @Before
    public void setUp() throws IOException {
        dir = Files.createTempDirectory("word").toFile();
    }

    /**
     * An anonymous subclass with no overrides, rooted at the test folder. Each call makes a new
     * instance, so in openDoc the model and the importer get separate hosts.
     */
    private DocumentHost counter() {
        return new DocumentHost(dir.getPath()) {
        };
    }

    /** A .docx with two paragraphs (the second bold), a numbered list of two items, a 2x2 table and a last paragraph with a picture. */
    private File makeDocx() throws IOException {
        XWPFDocument doc = new XWPFDocument();
        doc.createParagraph().createRun().setText("First paragraph");
        XWPFRun bold = doc.createParagraph().createRun();
        bold.setText("Bold paragraph");
        bold.setBold(true);
        // The numbering is built by hand as one abstract definition with a single level 0, in
        // decimal format with level text %1., and is registered with the document. Both list
        // paragraphs point at the returned num id, which the tests read back as the list
        // definition.
        CTAbstractNum abstractNum = CTAbstractNum.Factory.newInstance();
        abstractNum.setAbstractNumId(BigInteger.ZERO);
        CTLvl lvl = abstractNum.addNewLvl();
        lvl.setIlvl(BigInteger.ZERO);
        lvl.addNewNumFmt().setVal(STNumberFormat.DECIMAL);
        lvl.addNewLvlText().setVal("%1.");
        XWPFNumbering numbering = doc.createNumbering();
        BigInteger numId = numbering.addNum(numbering.addAbstractNum(new XWPFAbstractNum(abstractNum)));
        for (String item : new String[] {"Item one", "Item two"}) {
            XWPFParagraph p = doc.createParagraph();
            p.setNumID(numId);
            p.createRun().setText(item);
        }
        XWPFTable table = doc.createTable(2, 2);
        table.getRow(0).getCell(0).setText("A1");
        table.getRow(1).getCell(1).setText("B2");
        // A blank 4x2 RGB image encoded as PNG gives the picture real bytes. It is placed at 40 by
        // 20 points, converted to EMU at 12700 per point, which is why the .doc test expects a
        // width of 40 * 12700.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 2, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        XWPFRun end = doc.createParagraph().createRun();
        end.setText("The end");
        try {
            end.addPicture(new ByteArrayInputStream(png.toByteArray()), org.apache.poi.xwpf.usermodel.Document.PICTURE_TYPE_PNG,
                    "dot.png", org.apache.poi.util.Units.toEMU(40), org.apache.poi.util.Units.toEMU(20));
        } catch (org.apache.poi.openxml4j.exceptions.InvalidFormatException e) {
            // The checked format exception is wrapped so the helper throws only IOException.
            throw new IOException(e);
        }
        File file = new File(dir, "sample.docx");
        FileOutputStream out = new FileOutputStream(file);
        doc.write(out);
        out.close();
        return file;
    }

    private DocumentModel openDocx(File file) throws IOException {
        // The file stream is handed to the model, and this helper does not close it. Nothing is
        // read until startLoading.
        DocumentModel model = new DocumentModel(new FileInputStream(file), counter(), new LoadConfig());
        model.setImporter(new DocxImporter());
        model.startLoading(new EditorHost());
        return model;
    }

    @Test
    public void docxOpensWithParagraphsListAndTableAndSavesAgain() throws IOException {
        DocumentModel model = openDocx(makeDocx());
        assertTrue(model.getText().startsWith("First paragraph\nBold paragraph\nItem one\nItem two\n"));
        // Blocks follow body order: 0 and 1 are the plain paragraphs, 2 and 3 the list items, 4
        // the table and 5 the picture paragraph.
        XParagraph item = (XParagraph) model.getBlock(2);
        assertNotNull(item.getList());
        assertEquals("%1.", model.getListDefinition(item).getLevel(0).getText());
        XTable table = (XTable) model.getBlock(4);
        assertEquals("B2", ((XParagraph) table.getCell(1, 1).getBlock(0)).getText());

        File saved = new File(dir, "saved.docx");
        // The round trip must keep the whole text, the bold run in block 1 and the decimal format
        // of the list at block 3.
        model.save(new DocxExporter(false), new FileOutputStream(saved));
        DocumentModel again = openDocx(saved);
        assertEquals(model.getText(), again.getText());
        XCharacterRun run = (XCharacterRun) ((XParagraph) again.getBlock(1)).getRuns().get(0);
        assertEquals(Boolean.TRUE, run.getProperties().bold);
        assertEquals("decimal", again.getListDefinition((XParagraph) again.getBlock(3)).getLevel(0).getFormat());
    }

    /** An empty binary document from the bundled streams, as the save of a .doc builds it. */
    private BinaryDocument template() throws IOException {
        android.content.res.Resources res = org.robolectric.RuntimeEnvironment.getApplication().getResources();
        CompoundFileSystem fs = new CompoundFileSystem();
        // The two entries carry the names of a Word binary file's main stream and table stream.
        // Their content comes from raw resources looked up by name.
        fs.addEntry(res.openRawResource(com.qo.android.base.ResourceHelper.getRawId("worddocument")), "WordDocument");
        fs.addEntry(res.openRawResource(com.qo.android.base.ResourceHelper.getRawId("table_uni")), "1Table");
        return new BinaryDocument(fs, dir.getPath());
    }

    private DocumentModel openDoc(File file) throws IOException {
        BinaryDocument binary = new BinaryDocument(new FileInputStream(file), dir.getPath());
        // Unlike openDocx, the model gets no stream. Its content model comes from the
        // BinaryDocument, and the DocImporter reads that same binary document; both are set before
        // startLoading.
        DocumentModel model = new DocumentModel(counter(), new LoadConfig());
        model.setContentModel(binary.contentModel);
        model.setImporter(new DocImporter(model, binary, counter()));
        model.startLoading(new EditorHost());
        return model;
    }

    @Test
    public void docxSavedAsDocOpensWithItsFormattingListAndTable() throws IOException {
        DocumentModel model = openDocx(makeDocx());
        File saved = new File(dir, "saved.doc");
        // Each save gets a freshly built template, the first with the flag true and the second,
        // below, with false.
        model.save(new DocExporter(template(), true), new FileOutputStream(saved));

        DocumentModel doc = openDoc(saved);
        // The text must match the .docx model exactly, so the .doc writer and reader lose no
        // paragraph, list item, table text or picture paragraph.
        assertEquals(model.getText(), doc.getText());
        XCharacterRun run = (XCharacterRun) ((XParagraph) doc.getBlock(1)).getRuns().get(0);
        assertEquals(Boolean.TRUE, run.getProperties().bold);
        XParagraph item = (XParagraph) doc.getBlock(3);
        assertNotNull(item.getList());
        assertEquals("%1.", doc.getListDefinition(item).getLevel(0).getText());
        assertEquals("B2", ((XParagraph) ((XTable) doc.getBlock(4)).getCell(1, 1).getBlock(0)).getText());
        // Run 1 of the last paragraph is the picture, after the text run. Its width is 40 points
        // in EMU, and its data has been written to a file of non-zero length.
        XCharacterRun picture = (XCharacterRun) ((XParagraph) doc.getBlock(5)).getRuns().get(1);
        assertEquals(40 * 12700, picture.getPicture().getWidth());
        assertTrue(new File(picture.getPicture().getPath()).length() > 0);

        File again = new File(dir, "again.doc");
        doc.save(new DocExporter(template(), false), new FileOutputStream(again));
        assertEquals(model.getText(), openDoc(again).getText());
    }

    @Test
    public void textOpensLineByLineAndSavesInItsCharset() throws IOException {
        File file = new File(dir, "notes.txt");
        // The text is stored in ISO-8859-1, so its non-ASCII letters only come back right if the
        // reader and the host use that same charset, as set below.
        Files.write(file.toPath(), "Grüße\nsecond line".getBytes("ISO-8859-1"));
        EditorHost host = new EditorHost();
        host.charset = Charset.forName("ISO-8859-1");
        DocumentModel model = new DocumentModel(counter(), new LoadConfig());
        model.setImporter(new TextImporter(new InputStreamReader(new FileInputStream(file), host.charset), counter(), file.length()));
        model.startLoading(host);
        // Each line becomes one paragraph block, so two lines give two blocks.
        assertEquals(2, model.getBlockCount());
        assertEquals("Grüße", ((XParagraph) model.getBlock(0)).getText());

        File saved = new File(dir, "saved.txt");
        model.save(new TextExporter(), new FileOutputStream(saved));
        // The saved text joins the lines with CR LF, ends with no line break after the last line
        // and comes back intact when decoded as ISO-8859-1.
        assertEquals("Grüße\r\nsecond line", new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1"));
    }
}
