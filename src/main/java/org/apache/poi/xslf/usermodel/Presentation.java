/*
 * Keeps a POI XMLSlideShow and, beside it, a list of this model's AbstractSlide trees in the same
 * order. The list fills lazily: a slide is parsed from its part's XML the first time getSlide asks
 * for it. Every slide operation updates both lists at the same index, so poiSlide can map a model
 * slide to its part by position. Edits live only in the model trees until sync commits each slide
 * that was read back into its part, writes the package and reads it again. The inherited-value
 * lookups ask POI's copy, which reflects the last sync.
 */
package org.apache.poi.xslf.usermodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.poi.ooxml.POIXMLTypeLoader;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.openxmlformats.schemas.presentationml.x2006.main.SldDocument;

/**
 * The slides of one .pptx file as the model's XML trees. Apache POI reads and writes the package
 * (parts, relationships, slide list); each slide part is read into an AbstractSlide and written
 * back from it on save.
 */
public class Presentation {
	/**
	 * The namespace of the p:sld root that slideXml gives each slide's XML.
	 */
	private static final String PML = "http://schemas.openxmlformats.org/presentationml/2006/main";

	/**
	 * Replaced by each sync, so POI objects taken from it before a sync belong to a package no
	 * longer in use.
	 */
	private XMLSlideShow show;
	/**
	 * Holds one entry per slide part, in the same order; an entry stays null until that slide has
	 * been read.
	 */
	private final List<AbstractSlide> slides = new ArrayList<AbstractSlide>();
	private final boolean fromPpt;

	/**
	 * Reads a .pptx, or a .ppt (whose slides, shapes, text, pictures and tables are carried over
	 * into a new .pptx); a file that is no presentation or is damaged gives an IOException.
	 */
	public Presentation(InputStream in) throws IOException {
		// prepareToCheckMagic gives a stream whose header FileMagic.valueOf can check, and which
		// the chosen reader can still read from the start.
		InputStream stream = org.apache.poi.poifs.filesystem.FileMagic.prepareToCheckMagic(in);
		try {
			fromPpt = org.apache.poi.poifs.filesystem.FileMagic.valueOf(stream) == org.apache.poi.poifs.filesystem.FileMagic.OLE2;
			show = fromPpt ? PptConverter.convert(new org.apache.poi.hslf.usermodel.HSLFSlideShow(stream)) : new XMLSlideShow(stream);
		} catch (RuntimeException e) {
			// Runtime failures inside POI while reading become an IOException that carries the
			// original as its cause.
			throw new IOException("not a presentation: " + e.getMessage(), e);
		}
		// The list starts with one null per slide so that its indices match show.getSlides().
		for (int i = 0; i < show.getSlides().size(); i++) {
			slides.add(null);
		}
	}

	/** True when the file read was a .ppt; it is written back as .pptx. */
	public final boolean isFromPpt() {
		return fromPpt;
	}

	/** Number shown on the first slide. */
	public static int getFirstSlideNumber() {
		return 1;
	}

	public final int getSlideCount() {
		return slides.size();
	}

	/** Page size in points. */
	public final int getPageWidth() {
		// The cast truncates, so a width of 720.5 points gives 720.
		return (int) show.getPageSize().getWidth();
	}

	public final int getPageHeight() {
		return (int) show.getPageSize().getHeight();
	}

	public final AbstractSlide getSlide(int index) throws IOException {
		AbstractSlide slide = slides.get(index);
		// Each slide is parsed once and cached, so later calls return the same tree and its edits
		// are kept until commit.
		if (slide == null) {
			slide = AbstractSlide.parse(slideXml(show.getSlides().get(index)), this);
			slides.set(index, slide);
		}
		return slide;
	}

	private static String slideXml(XSLFSlide slide) {
		XmlOptions options = new XmlOptions(POIXMLTypeLoader.DEFAULT_XML_OPTIONS);
		// The slide's XmlObject is saved under a synthetic p:sld root in the PresentationML
		// namespace. Aggressive namespaces put the declarations on that root, so the text parses
		// as a whole slide document.
		options.setSaveSyntheticDocumentElement(new QName(PML, "sld", "p"));
		options.setSaveAggressiveNamespaces();
		return slide.getXmlObject().xmlText(options);
	}

	/** Adds a slide at index with the layout of the slide before it (or the first layout). */
	public final AbstractSlide addSlide(int index) throws IOException {
		// The layout comes from the slide before index, or from slide 0 when index is 0, so
		// addSlide(3) uses the layout of slide 2. With no slides at all, the first layout of the
		// first master is used.
		XSLFSlide near = show.getSlides().isEmpty() ? null : show.getSlides().get(Math.max(0, index - 1));
		XSLFSlide created = near != null ? show.createSlide(near.getSlideLayout())
				: show.createSlide(show.getSlideMasters().get(0).getSlideLayouts()[0]);
		return placeNew(created, index);
	}

	/** The names of the slide masters (their themes' names). */
	public final List<String> getMasterNames() {
		List<String> names = new ArrayList<String>();
		for (XSLFSlideMaster master : show.getSlideMasters()) {
			// A master without a theme is listed with an empty name.
			names.add(master.getTheme() == null ? "" : master.getTheme().getName());
		}
		return names;
	}

	/** The names of the layouts of the named master, empty when there is no such master. */
	public final List<String> getLayoutNames(String master) {
		List<String> names = new ArrayList<String>();
		XSLFSlideMaster m = master(master);
		if (m != null) {
			for (XSLFSlideLayout layout : m.getSlideLayouts()) {
				names.add(layout.getName());
			}
		}
		return names;
	}

	/** Where the placeholders of layout number `layout` of the named master stand, in points. */
	public final List<android.graphics.Rect> getLayoutPlaceholders(String master, int layout) {
		List<android.graphics.Rect> frames = new ArrayList<android.graphics.Rect>();
		for (XSLFTextShape placeholder : master(master).getSlideLayouts()[layout].getPlaceholders()) {
			java.awt.geom.Rectangle2D r = placeholder.getAnchor();
			// Min and max are truncated separately: x 10.7 with width 100 gives left 10 and right
			// 110.
			frames.add(new android.graphics.Rect((int) r.getMinX(), (int) r.getMinY(), (int) r.getMaxX(), (int) r.getMaxY()));
		}
		return frames;
	}

	private XSLFSlideMaster master(String name) {
		for (XSLFSlideMaster master : show.getSlideMasters()) {
			if (master.getTheme() != null && master.getTheme().getName().equals(name)) {
				return master;
			}
		}
		return null;
	}

	/**
	 * Adds a slide at index on layout number `layout` of the named master; with no such master or
	 * layout, as addSlide(index) does.
	 */
	public final AbstractSlide addSlide(int index, String master, int layout) throws IOException {
		XSLFSlideMaster m = master(master);
		// A negative or too large layout number falls back in the same way as a missing master.
		if (m == null || layout < 0 || layout >= m.getSlideLayouts().length) {
			return addSlide(index);
		}
		return placeNew(show.createSlide(m.getSlideLayouts()[layout]), index);
	}

	/** Adds a copy of the slide at index right after it. */
	public final AbstractSlide duplicateSlide(int index) throws IOException {
		// The model's edits are synced first so that importContent copies them. The source is
		// taken from the show read again by sync.
		sync();
		XSLFSlide source = show.getSlides().get(index);
		XSLFSlide copy = show.createSlide(source.getSlideLayout());
		copy.importContent(source);
		return placeNew(copy, index + 1);
	}

	private AbstractSlide placeNew(XSLFSlide created, int index) throws IOException {
		// createSlide appends the part at the end, so setSlideOrder moves it to index before the
		// model tree is inserted at the same index.
		show.setSlideOrder(created, index);
		AbstractSlide slide = AbstractSlide.parse(slideXml(created), this);
		slides.add(index, slide);
		return slide;
	}

	public final void removeSlide(int index) {
		show.removeSlide(index);
		// Both lists lose the same index, so they stay aligned.
		slides.remove(index);
	}

	public final void moveSlide(int from, int to) {
		show.setSlideOrder(show.getSlides().get(from), to);
		// Removing first and then inserting turns A, B, C into B, C, A for moveSlide(0, 2).
		slides.add(to, slides.remove(from));
	}

	/** Puts the XML tree of the slide at index back into its POI part. */
	private void commit(int index) throws IOException {
		AbstractSlide slide = slides.get(index);
		// A slide that was never read is skipped, because its part still holds its original XML.
		if (slide != null) {
			try {
				// The model tree is serialized, parsed as a slide document and set over the part's
				// existing XmlObject; a parse failure becomes an IOException.
				show.getSlides().get(index).getXmlObject().set(SldDocument.Factory.parse(slide.toXml()).getSld());
			} catch (XmlException e) {
				throw new IOException(e);
			}
		}
	}

	/** The position of a slide read from this presentation, -1 for another. */
	final int indexOf(AbstractSlide slide) {
		return slides.indexOf(slide);
	}

	private XSLFSlide poiSlide(AbstractSlide slide) {
		int index = slides.indexOf(slide);
		// This relies on both lists sharing indices; a slide that is not in the list gives null.
		return index < 0 ? null : show.getSlides().get(index);
	}

	private XSLFShape poiShape(AbstractSlide slide, int shapeId) {
		XSLFSlide s = poiSlide(slide);
		if (s != null) {
			// Only the slide's top-level shapes are compared by id, and POI's view is the last
			// synced one, so a shape added since then is not found.
			for (XSLFShape shape : s.getShapes()) {
				if (shape.getShapeId() == shapeId) {
					return shape;
				}
			}
		}
		return null;
	}

	/** Bounds in points of a frame that takes them from its layout (placeholders); null if none. */
	android.graphics.Rect getInheritedBounds(AbstractSlide slide, int shapeId) {
		XSLFShape shape = poiShape(slide, shapeId);
		java.awt.geom.Rectangle2D a = shape == null ? null : shape.getAnchor();
		// Coordinates are truncated to whole points, and a shape that is not found gives null.
		return a == null ? null : new android.graphics.Rect((int) a.getX(), (int) a.getY(), (int) a.getMaxX(), (int) a.getMaxY());
	}

	/** Font size in points that a paragraph's text takes from its layout and master; 0 if none. */
	float getInheritedFontSize(AbstractSlide slide, int shapeId, int paragraph) {
		XSLFShape shape = poiShape(slide, shapeId);
		if (shape instanceof XSLFTextShape) {
			java.util.List<XSLFTextParagraph> paragraphs = ((XSLFTextShape) shape).getTextParagraphs();
			// An index past the last paragraph is clamped, so paragraph 5 of a three-paragraph
			// shape uses paragraph 2. A shape without paragraphs or without a size gives 0.
			XSLFTextParagraph p = paragraphs.isEmpty() ? null : paragraphs.get(Math.min(paragraph, paragraphs.size() - 1));
			Double size = p == null ? null : p.getDefaultFontSize();
			return size == null ? 0 : size.floatValue();
		}
		return 0;
	}

	/**
	 * The fill (or outline) color a shape takes from its style and theme, as POI resolves it; null
	 * when it has none.
	 */
	Integer getInheritedColor(AbstractSlide slide, int shapeId, boolean outline) {
		XSLFShape shape = poiShape(slide, shapeId);
		if (!(shape instanceof XSLFSimpleShape)) {
			return null;
		}
		java.awt.Color c = outline ? ((XSLFSimpleShape) shape).getLineColor() : ((XSLFSimpleShape) shape).getFillColor();
		// getRGB packs alpha into the top byte along with red, green and blue.
		return c == null ? null : Integer.valueOf(c.getRGB());
	}

	byte[] getImageData(AbstractSlide slide, String relId) {
		XSLFSlide s = poiSlide(slide);
		// The relationship id is looked up on the slide's own part; anything but picture data
		// gives null.
		org.apache.poi.ooxml.POIXMLDocumentPart part = s == null ? null : s.getRelationById(relId);
		return part instanceof XSLFPictureData ? ((XSLFPictureData) part).getData() : null;
	}

	private static org.apache.poi.sl.usermodel.PictureData.PictureType pictureType(byte[] data) {
		// The type is chosen from the leading bytes: FF D8 means JPEG, GIF means GIF and BM means
		// BMP. Any other data is declared PNG.
		if (data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) {
			return org.apache.poi.sl.usermodel.PictureData.PictureType.JPEG;
		}
		if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
			return org.apache.poi.sl.usermodel.PictureData.PictureType.GIF;
		}
		if (data.length > 2 && data[0] == 'B' && data[1] == 'M') {
			return org.apache.poi.sl.usermodel.PictureData.PictureType.BMP;
		}
		return org.apache.poi.sl.usermodel.PictureData.PictureType.PNG;
	}

	/** Stores an image in the package, related to the slide; returns the relationship id. */
	public final String addImage(AbstractSlide slide, byte[] data) {
		XSLFPictureData picture = show.addPicture(data, pictureType(data));
		// A null id lets POI choose the relationship id, which is returned for the picture to
		// refer to.
		return poiSlide(slide).addRelation(null, XSLFRelation.IMAGES, picture).getRelationship().getId();
	}

	/**
	 * Stores an image in the package, related to the slide, and puts a picture showing it on the
	 * slide; frame in points.
	 */
	public final AbstractShape insertPicture(AbstractSlide slide, byte[] data, int left, int top, int width, int height) {
		String relId = addImage(slide, data);
		ShapeTree tree = slide.getShapeTree();
		// The picture shape gets the tree's next shape id and refers to the new relationship.
		AbstractShape shape = AbstractShape.createPicture(tree.nextShapeId(), relId, left, top, width, height);
		tree.addFrame(shape);
		return shape;
	}

	/**
	 * Puts every slide read back into its part and reads the package again, so that POI's objects
	 * match the slides; returns the .pptx bytes.
	 */
	private byte[] sync() throws IOException {
		// Every slide that was read is committed before writing, so the package carries the
		// model's edits.
		for (int i = 0; i < slides.size(); i++) {
			commit(i);
		}
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		show.write(bytes);
		// The package is read again from the written bytes so that show's objects match what was
		// saved; XSLF objects taken earlier are dropped.
		show = new XMLSlideShow(new java.io.ByteArrayInputStream(bytes.toByteArray()));
		return bytes.toByteArray();
	}

	/** Writes the presentation as .pptx. */
	public final void save(OutputStream out) throws IOException {
		// The presentation stays usable after saving, since sync leaves a fresh show in place.
		out.write(sync());
	}
}
