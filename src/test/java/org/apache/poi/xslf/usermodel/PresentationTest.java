/*
 * Exercises the Presentation slide model on files written by POI's own XMLSlideShow and
 * HSLFSlideShow, then reads saved output back through POI to check it independently of the model.
 * makePptx builds a fixed three-slide deck: title and body placeholders plus an ellipse on every
 * slide, and a picture and a 2x2 table on slide 2 only. The tests rely on that layout for their
 * exact counts and indices. find and collect walk the XPOIStubObject tree by tag name, so
 * assertions can target raw elements such as a:blip, a:tbl or a:t. Each test works in its own temp
 * directory, so no files are shared between tests.
 */
package org.apache.poi.xslf.usermodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.model.Blip;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening, editing and saving a presentation through the slide model. */
@RunWith(RobolectricTestRunner.class)
public class PresentationTest {

	private static File makePptx(File dir) throws IOException {
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlideLayout layout = show.getSlideMasters().get(0).getLayout(SlideLayout.TITLE_AND_CONTENT);
		// A single 4x4 RGB image is encoded to PNG once, and the same bytes are added to slide 2.
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		for (int i = 1; i <= 3; i++) {
			XSLFSlide slide = show.createSlide(layout);
			// "Title i" in placeholder 0 marks each slide, so later tests can tell slides apart
			// after duplicating and reordering.
			slide.getPlaceholder(0).setText("Title " + i);
			slide.getPlaceholder(1).setText("Text of slide " + i);
			XSLFAutoShape shape = slide.createAutoShape();
			shape.setShapeType(ShapeType.ELLIPSE);
			// Rectangle takes x, y, width and height, so the ellipse spans 50 to 150 across and 50
			// to 110 down.
			shape.setAnchor(new Rectangle(50, 50, 100, 60));
			if (i == 2) {
				XSLFPictureData data = show.addPicture(png.toByteArray(), PictureData.PictureType.PNG);
				slide.createPicture(data).setAnchor(new Rectangle(200, 200, 40, 40));
				XSLFTable table = slide.createTable(2, 2);
				table.getCell(0, 0).setText("cell");
				table.setAnchor(new Rectangle(300, 300, 200, 100));
			}
		}
		File file = new File(dir, "three.pptx");
		FileOutputStream out = new FileOutputStream(file);
		show.write(out);
		out.close();
		return file;
	}

	/**
	 * Pre-order recursion: a node is added before its descendants, so matches come back in
	 * document order. A null children list marks a leaf.
	 */
	private static void collect(XPOIStubObject node, String tag, List<XPOIStubObject> found) {
		if (tag.equals(node.getTagName())) {
			found.add(node);
		}
		List children = node.getChildren();
		if (children != null) {
			for (Object child : children) {
				collect((XPOIStubObject) child, tag, found);
			}
		}
	}

	/**
	 * Returns an empty list when nothing matches, so callers can assert on size.
	 */
	private static List<XPOIStubObject> find(XPOIStubObject root, String tag) {
		List<XPOIStubObject> found = new ArrayList<XPOIStubObject>();
		collect(root, tag, found);
		return found;
	}

	/**
	 * The stream is closed as soon as the constructor returns, so Presentation has to read
	 * everything it needs while it is being built.
	 */
	private static Presentation open(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return new Presentation(in);
		} finally {
			in.close();
		}
	}

	@Test
	public void opensSlidesWithTheirShapesAndPicture() throws Exception {
		File dir = Files.createTempDirectory("point").toFile();
		Presentation presentation = open(makePptx(dir));
		assertEquals(3, presentation.getSlideCount());
		assertEquals(720, presentation.getPageWidth());

		// getSlide is zero-based, so index 1 is the slide that received the picture and table.
		AbstractSlide second = presentation.getSlide(1);
		List<XPOIStubObject> blips = find(second, "a:blip");
		assertEquals(1, blips.size());
		Blip blip = (Blip) blips.get(0);
		assertNotNull(blip.getEmbedId());
		assertEquals(100000, blip.getAlpha());
		assertEquals(second, blip.getAbstractSlide());
		assertEquals(1, find(second, "a:tbl").size());
		// Three p:sp elements means the two placeholders plus the ellipse; the picture and table
		// are counted under their own tags.
		assertEquals(3, find(second, "p:sp").size());
	}

	@Test
	public void slideEditsAndTextSurviveSaving() throws Exception {
		File dir = Files.createTempDirectory("point").toFile();
		Presentation presentation = open(makePptx(dir));

		// The first a:t under slide 0 is the title text, edited directly through the round-trip
		// container. The ampersand has to be escaped in XML on save and come back intact.
		XSLFRoundtripContainer title = (XSLFRoundtripContainer) find(presentation.getSlide(0), "a:t").get(0);
		title.setElementText("Edited & saved");
		// Trace from [T1', T2, T3]: duplicate gives [T1', T1', T2, T3], hiding index 2 hides T2,
		// and moving 3 to 0 gives [T3, T1', T1', T2]. Adding then removing index 4 leaves four
		// slides, which matches the assertions after reloading.
		presentation.duplicateSlide(0);
		presentation.getSlide(2).setHidden(true);
		presentation.moveSlide(3, 0);
		presentation.addSlide(4);
		presentation.removeSlide(4);
		assertEquals(4, presentation.getSlideCount());

		File saved = new File(dir, "saved.pptx");
		FileOutputStream out = new FileOutputStream(saved);
		presentation.save(out);
		out.close();

		// The file is reread with POI first, and the last assertion reopens it with the model to
		// check that the hidden flag reads back there too.
		XMLSlideShow again = new XMLSlideShow(new FileInputStream(saved));
		List<XSLFSlide> slides = again.getSlides();
		assertEquals(4, slides.size());
		assertEquals("Title 3", slides.get(0).getPlaceholder(0).getText());
		assertEquals("Edited & saved", slides.get(1).getPlaceholder(0).getText());
		assertEquals("Edited & saved", slides.get(2).getPlaceholder(0).getText());
		assertEquals("Title 2", slides.get(3).getPlaceholder(0).getText());
		assertTrue(slides.get(3).isHidden());
		assertFalse(slides.get(1).isHidden());
		assertTrue(open(saved).getSlide(3).isHidden());
	}

	@Test
	public void textFormattingAndShapeEditsAreSaved() throws Exception {
		File dir = Files.createTempDirectory("point").toFile();
		Presentation presentation = open(makePptx(dir));
		AbstractSlide slide = presentation.getSlide(0);
		ShapeTree tree = slide.getShapeTree();
		List frames = tree.getFrames();
		// Frames come in creation order: title, body, ellipse.
		assertEquals(3, frames.size());

		AbstractShape body = (AbstractShape) frames.get(1);
		assertEquals("Text of slide 1", body.getTextBody().getText());
		// The newline splits the body into two paragraphs, and the formatting below applies only
		// to the first run of the second one.
		body.getTextBody().setText("First line\nSecond line");
		Paragraph second = body.getTextBody().getParagraphs().get(1);
		CharacterRun run = second.getRuns().get(0);
		run.setBold(true);
		run.setFontSize(28);
		// 0xFF0000 is read back after saving as Color(255, 0, 0).
		run.setColor(0xFF0000);
		second.setAlignment("ctr");

		AbstractShape oval = (AbstractShape) frames.get(2);
		assertEquals("ellipse", oval.getGeometry());
		// setBounds takes x, y, width and height while Rect holds left, top, right and bottom:
		// 10+30=40 and 20+40=60.
		oval.setBounds(10, 20, 30, 40);
		assertEquals(new android.graphics.Rect(10, 20, 40, 60), oval.getTransform().getBounds());
		AbstractShape box = AbstractShape.createAutoShape(tree.nextShapeId(), "rect", 100, 100, 50, 50);
		tree.addFrame(box);
		box.setFillColor(0x00FF00);
		// Setting 0x00FF00 reads back as 0xFF00FF00, so the getter adds a fully opaque alpha byte
		// to the RGB value.
		assertEquals(Integer.valueOf(0xFF00FF00), box.getFillColor());
		assertEquals(box, tree.findFrame(box.getShapeId()));
		// After removing the ellipse and adding the box and the picture, the saved slide holds
		// title, body, box and picture, which is the four shapes checked below.
		assertTrue(tree.deleteFrame(oval));

		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		AbstractShape picture = presentation.insertPicture(slide, png.toByteArray(), 400, 300, 20, 20);
		// The bytes found through the blip's embed id must have the same length as the PNG that
		// was inserted.
		assertEquals(png.size(), slide.getImageData(picture.getBlip().getEmbedId()).length);

		File saved = new File(dir, "edited.pptx");
		FileOutputStream out = new FileOutputStream(saved);
		presentation.save(out);
		out.close();

		XSLFSlide again = new XMLSlideShow(new FileInputStream(saved)).getSlides().get(0);
		List<XSLFShape> shapes = again.getShapes();
		assertEquals(4, shapes.size());
		XSLFTextShape text = (XSLFTextShape) shapes.get(1);
		assertEquals("First line\nSecond line", text.getText());
		XSLFTextParagraph p = text.getTextParagraphs().get(1);
		assertEquals(org.apache.poi.sl.usermodel.TextParagraph.TextAlign.CENTER, p.getTextAlign());
		XSLFTextRun r = p.getTextRuns().get(0);
		assertTrue(r.isBold());
		assertEquals(28.0, r.getFontSize(), 0.01);
		assertEquals(new java.awt.Color(255, 0, 0), ((org.apache.poi.sl.usermodel.PaintStyle.SolidPaint) r.getFontColor()).getSolidColor().getColor());
		// The box created at 100,100 with size 50x50 now sits at index 2, where the ellipse used
		// to be.
		assertEquals(new Rectangle(100, 100, 50, 50), shapes.get(2).getAnchor().getBounds());
		assertEquals(png.size(), ((XSLFPictureShape) shapes.get(3)).getPictureData().getData().length);
	}

	@Test
	public void extensionsAndAnEffectsRgbColourSurviveSaving() throws Exception {
		File dir = Files.createTempDirectory("point").toFile();
		XMLSlideShow show = new XMLSlideShow();
		XSLFAutoShape shape = show.createSlide().createAutoShape();
		shape.setAnchor(new Rectangle(50, 50, 100, 60));
		// Two extension entries and an sRGB colour on the style's effect reference are set on the
		// raw CTShape; the model is expected to carry both through a save.
		org.openxmlformats.schemas.presentationml.x2006.main.CTShape ct = (org.openxmlformats.schemas.presentationml.x2006.main.CTShape) shape.getXmlObject();
		org.openxmlformats.schemas.drawingml.x2006.main.CTOfficeArtExtensionList extensions = ct.getNvSpPr().getCNvPr().addNewExtLst();
		extensions.addNewExt().setUri("{FF2B5EF4-FFF2-40B4-BE49-F238E27FC236}");
		extensions.addNewExt().setUri("{C183D7F6-B498-43B3-948B-1728B52AA6E4}");
		// Reuses the shape's style element when one exists, otherwise adds a new one.
		org.openxmlformats.schemas.drawingml.x2006.main.CTShapeStyle style = ct.isSetStyle() ? ct.getStyle() : ct.addNewStyle();
		style.setEffectRef(org.openxmlformats.schemas.drawingml.x2006.main.CTStyleMatrixReference.Factory.newInstance());
		style.getEffectRef().setIdx(0);
		style.getEffectRef().addNewSrgbClr().setVal(new byte[] {0x12, 0x34, 0x56});
		File file = new File(dir, "ext.pptx");
		FileOutputStream out = new FileOutputStream(file);
		show.write(out);
		out.close();

		Presentation presentation = open(file);
		// Slide 0 is requested before saving, so the saved slide is one the model has opened.
		presentation.getSlide(0);
		File saved = new File(dir, "saved.pptx");
		out = new FileOutputStream(saved);
		presentation.save(out);
		out.close();

		org.openxmlformats.schemas.presentationml.x2006.main.CTShape again = (org.openxmlformats.schemas.presentationml.x2006.main.CTShape)
				new XMLSlideShow(new FileInputStream(saved)).getSlides().get(0).getShapes().get(0).getXmlObject();
		// Both extensions must be kept in their original order, which the URI of the second entry
		// confirms.
		assertEquals(2, again.getNvSpPr().getCNvPr().getExtLst().sizeOfExtArray());
		assertEquals("{C183D7F6-B498-43B3-948B-1728B52AA6E4}", again.getNvSpPr().getCNvPr().getExtLst().getExtArray(1).getUri());
		assertTrue(again.getStyle().getEffectRef().isSetSrgbClr());
	}

	@Test
	public void opensAPptThroughTheSameModel() throws Exception {
		File dir = Files.createTempDirectory("point").toFile();
		// Builds a binary .ppt with one text box per slide and hides the second slide, so the same
		// assertions can be made through the model.
		org.apache.poi.hslf.usermodel.HSLFSlideShow ppt = new org.apache.poi.hslf.usermodel.HSLFSlideShow();
		for (int i = 1; i <= 2; i++) {
			org.apache.poi.hslf.usermodel.HSLFSlide slide = ppt.createSlide();
			org.apache.poi.hslf.usermodel.HSLFTextBox box = slide.createTextBox();
			box.setText("Old slide " + i);
			box.setAnchor(new Rectangle(20, 20, 300, 50));
		}
		ppt.getSlides().get(1).setHidden(true);
		File file = new File(dir, "old.ppt");
		FileOutputStream out = new FileOutputStream(file);
		ppt.write(out);
		out.close();

		Presentation presentation = open(file);
		// isFromPpt marks the binary source, while frames, text bodies and transforms are read
		// through the same API as for .pptx.
		assertTrue(presentation.isFromPpt());
		assertEquals(2, presentation.getSlideCount());
		AbstractShape box = (AbstractShape) presentation.getSlide(0).getShapeTree().getFrames().get(0);
		assertEquals("Old slide 1", box.getTextBody().getText());
		// The anchor 20,20 with size 300x50 becomes Rect(20, 20, 320, 70): right is 20+300 and
		// bottom is 20+50.
		assertEquals(new android.graphics.Rect(20, 20, 320, 70), box.getTransform().getBounds());
		assertTrue(presentation.getSlide(1).isHidden());
	}
}
