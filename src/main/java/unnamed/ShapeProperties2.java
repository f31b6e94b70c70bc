package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.Fill;
import org.apache.poi.xslf.model.GradientFill;
import org.apache.poi.xslf.model.Line;
import org.apache.poi.xslf.model.NoFill;
import org.apache.poi.xslf.model.SolidFill;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.apache.poi.xslf.model.xfrm.Transform;
import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.AbstractSlide;
import org.apache.poi.xslf.usermodel.BodyProperties;
import org.apache.poi.xslf.usermodel.CharacterRun;
import org.apache.poi.xslf.usermodel.Paragraph;
import org.xmlpull.v1.XmlPullParser;

import com.qo.android.quickpoint.painter.XBlipFill;
import com.qo.android.spans.QOAlignmentSpan;

/**
 * The shape properties as the painter draws them, read from the shape and its slide by prepare:
 * bounds, turn and flips, outline paths, fill and line (width, dash, arrow ends), picture crop
 * and brightness, the text box and one text layout a paragraph. Lengths in points; the paths,
 * fill rectangle and text rectangle stand about the centre of the shape.
 */
public abstract class ShapeProperties2 extends XSLFRoundtripContainer {
	private static final float DEFAULT_FONT_SIZE = 18f;
	private static final int[] ARROW_SIZES = {0, 10, 15, 25};

	public boolean flipH;
	public boolean flipV;
	public ShapePaths paths;
	/** The preset geometry's name, "custGeom" for a custom one, null for none. */
	public String geometry;
	public int dashType;
	public float lineWidth;
	public int startArrowType;
	public int startArrowLength;
	public int startArrowWidth;
	public int endArrowType;
	public int endArrowLength;
	public int endArrowWidth;
	/** Insets an animation draws the shape into; null: none. */
	public Insets insets;
	public int widthEmu;
	public int heightEmu;
	/** Width the text may run past the shape (EMU). */
	public int extraWidthEmu;
	/** 0 horizontal text, 1 turned 90 degrees, 2 turned 270. */
	public int textMode;
	public boolean isPlaceholder;
	public float cropLeft;
	public float cropRight;
	public float cropTop;
	public float cropBottom;
	/** Added to each colour channel of a picture (-255..255). */
	public float brightness;
	/** Where animations have put paragraphs, by paragraph uid. */
	public final Hashtable paragraphOffsets = new Hashtable();

	private RectF bounds = new RectF();
	private float rotation;
	private boolean visible = true;
	private Fill fill;
	private Fill lineFill;
	private RectF textBounds = new RectF();
	private final Hashtable<Integer, TextLayout> layouts = new Hashtable<Integer, TextLayout>();
	private AbstractSlide slide;
	private AbstractShape shape;

	public ShapeProperties2(XmlPullParser parser) {
		super(parser);
	}

	public ShapeProperties2(TypedElementTag tag) {
		super(tag);
	}

	/** The fill a fill element of the parent names; its colour from the slide's theme when given. */
	public static Fill readFill(XSLFRoundtripContainer parent, Integer themed) {
		XPOIStubObject grad = parent.getChild("a:gradFill");
		if (grad instanceof XSLFRoundtripContainer) {
			return new GradientFill((XSLFRoundtripContainer) grad);
		}
		if (parent.getChild("a:noFill") != null) {
			return new NoFill();
		}
		XPOIStubObject solid = parent.getChild("a:solidFill");
		XPOIStubObject rgb = solid instanceof XSLFRoundtripContainer ? ((XSLFRoundtripContainer) solid).getChild("a:srgbClr") : null;
		if (rgb instanceof XSLFRoundtripContainer) {
			return new SolidFill(Integer.parseInt(((XSLFRoundtripContainer) rgb).getAttributeValue("val"), 16));
		}
		return themed == null ? null : new SolidFill(themed.intValue());
	}

	/** Reads what the painter draws from the shape these properties belong to, on its slide. */
	public final void prepare(AbstractShape shape, AbstractSlide slide) {
		this.shape = shape;
		this.slide = slide;
		Rect b = slide.getBounds(shape);
		bounds = b == null ? new RectF() : new RectF(b);
		widthEmu = (int) (bounds.width() * Transform.EMU_PER_POINT);
		heightEmu = (int) (bounds.height() * Transform.EMU_PER_POINT);
		Transform t = shape.getTransform();
		rotation = t == null ? 0 : t.getRotation();
		flipH = t != null && t.isFlipH();
		flipV = t != null && t.isFlipV();
		XPOIStubObject custom = getChild("a:custGeom");
		// a placeholder without geometry of its own is drawn as a rectangle of its bounds, as POI draws it
		geometry = custom != null ? "custGeom" : shape.getGeometry() == null && shape.findDescendant("p:ph") != null ? "rect" : shape.getGeometry();
		paths = new ShapePaths(geometry, (XSLFRoundtripContainer) custom, bounds.width(), bounds.height());
		fill = getChild("a:gradFill") != null ? readFill(this, null) : slide.getFillColor(shape) == null ? readFill(this, null)
				: new SolidFill(slide.getFillColor(shape).intValue());
		XPOIStubObject ln = getChild("a:ln");
		Line line = ln instanceof XSLFRoundtripContainer ? new Line((XSLFRoundtripContainer) ln) : null;
		Integer lineColor = slide.getLineColor(shape);
		lineFill = line != null && line.getFill() instanceof NoFill ? line.getFill() : lineColor == null ? null : new SolidFill(lineColor.intValue());
		lineWidth = line == null ? 0.75f : line.getWidth() / (float) Transform.EMU_PER_POINT;
		dashType = line == null ? 0 : line.getDash();
		int[] head = line == null ? new int[] {0, 2, 2} : line.getArrow(true);
		int[] tail = line == null ? new int[] {0, 2, 2} : line.getArrow(false);
		startArrowType = head[0];
		startArrowLength = ARROW_SIZES[head[1]];
		startArrowWidth = ARROW_SIZES[head[2]];
		endArrowType = tail[0];
		endArrowLength = ARROW_SIZES[tail[1]];
		endArrowWidth = ARROW_SIZES[tail[2]];
		isPlaceholder = shape.findDescendant("p:ph") != null;
		XPOIStubObject cNvPr = shape.findDescendant("p:cNvPr");
		String hidden = cNvPr instanceof XSLFRoundtripContainer ? ((XSLFRoundtripContainer) cNvPr).getAttributeValue("hidden") : null;
		visible = !"1".equals(hidden) && !"true".equals(hidden);
		XBlipFill picture = shape.getBlipFill();
		if (picture != null) {
			cropLeft = crop(picture.getCropLeft());
			cropRight = crop(picture.getCropRight());
			cropTop = crop(picture.getCropTop());
			cropBottom = crop(picture.getCropBottom());
			if (picture.getBlip() != null) {
				if (picture.getBlip().getAbstractSlide() == null) {
					picture.getBlip().setAbstractSlide(slide);
				}
				Integer lum = picture.getBlip().getLuminance();
				brightness = lum == null ? 0 : lum.intValue() * 255 / 100000f;
			}
		}
		BodyProperties body = shape.getTextBody() == null ? null : shape.getTextBody().getBodyProperties();
		textMode = body == null ? 0 : body.getTextMode();
		textBounds = new RectF(bounds);
		if (body != null) {
			float emu = Transform.EMU_PER_POINT;
			textBounds.set(bounds.left + body.getInset("lIns") / emu, bounds.top + body.getInset("tIns") / emu,
					bounds.right - body.getInset("rIns") / emu, bounds.bottom - body.getInset("bIns") / emu);
		}
		layouts.clear();
	}

	private static float crop(Integer thousandths) {
		return thousandths == null ? 0 : thousandths.intValue() / 100000f;
	}

	public final RectF getBounds() {
		return bounds;
	}

	/** The turn in degrees, clockwise. */
	public final float getRotation() {
		return rotation;
	}

	/** The turn an animation adds about the effect bounds: none. */
	public final float getOuterRotation() {
		return 0;
	}

	/** The scale an animation draws the shape at: none. */
	public final float getScaleX() {
		return 1;
	}

	public final float getScaleY() {
		return 1;
	}

	/** Whether the shape is shown (not hidden). */
	public final boolean isVisible() {
		return visible;
	}

	/** The mask its line and fill are drawn through: none (the shape is drawn whole). */
	public final Shader getLineMask() {
		return null;
	}

	/** The shape's frame about its centre. */
	public final Rect getFillRect() {
		int w = (int) bounds.width();
		int h = (int) bounds.height();
		return new Rect(-w / 2, -h / 2, w - w / 2, h - h / 2);
	}

	public final Matrix getInsetMatrix() {
		return insets == null ? new Matrix() : IntentUtils.createInsetMatrix(getFillRect(), insets);
	}

	public final Fill getFill() {
		return fill;
	}

	public final Fill getLineFill() {
		return lineFill;
	}

	/** The text box (the frame less the body's insets) on the slide. */
	public final RectF getTextBounds() {
		return textBounds;
	}

	/** The text box about its centre. */
	public final Rect getTextRect() {
		int w = (int) textBounds.width();
		int h = (int) textBounds.height();
		return new Rect(-w / 2, -h / 2, w - w / 2, h - h / 2);
	}

	public final ParagraphOffset getParagraphOffset(int uid) {
		return (ParagraphOffset) paragraphOffsets.get(Integer.valueOf(uid));
	}

	/** A paragraph's own text fill as a shader: none (runs draw in their colours). */
	public final Shader getParagraphShader(int uid) {
		return null;
	}

	/** The picture of a picture shape at width by height pixels, null when there is none. */
	public final Drawable getPicture(int width, int height) {
		XBlipFill picture = shape.getBlipFill();
		return picture == null || width <= 0 || height <= 0 ? null : picture.getDrawable(width, height);
	}

	/** Lays out paragraph index of the shape, unless it is laid out already. */
	public final void prepareParagraph(int index, boolean hasCursor, AbstractShape shape) {
		getParagraphLayout(index, shape);
	}

	public final TextLayout getParagraphLayout(int index, AbstractShape shape) {
		Paragraph paragraph = shape.getParagraph(index);
		TextLayout layout = layouts.get(Integer.valueOf(paragraph.uid));
		if (layout == null) {
			layout = layout(paragraph, index);
			layouts.put(Integer.valueOf(paragraph.uid), layout);
		}
		return layout;
	}

	public final TextLayout getParagraphLayoutById(int uid, AbstractShape shape) {
		List<Paragraph> paragraphs = shape.getParagraphs();
		for (int i = 0; i < paragraphs.size(); i++) {
			if (paragraphs.get(i).uid == uid) {
				return getParagraphLayout(i, shape);
			}
		}
		return null;
	}

	/** The paragraph laid out in the text box's width, a point a pixel. */
	private TextLayout layout(Paragraph paragraph, int index) {
		float inherited = slide.getInheritedFontSize(shape, index);
		float size = inherited != 0 ? inherited : DEFAULT_FONT_SIZE;
		StringBuilder text = new StringBuilder();
		ArrayList<Object> runs = new ArrayList<Object>();
		for (CharacterRun run : paragraph.getRuns()) {
			runs.add(new Run(text.length(), run, size));
			text.append(run.getText().replace('\u000b', '\n'));
		}
		if (runs.isEmpty()) {
			runs.add(new Run(0, null, size));
		}
		String alignment = paragraph.getAlignment();
		ParagraphStyle2 style = new ParagraphStyle2();
		style.alignment = new QOAlignmentSpan("ctr".equals(alignment) ? 2 : "r".equals(alignment) ? 1 : "just".equals(alignment) ? 3 : 0);
		int width = Math.max(1, (int) (textMode == 0 ? textBounds.width() : textBounds.height()));
		return new TextLayout(text.toString().toCharArray(), runs.toArray(), style, TextLayoutUtils.defaultTarget, width, 1, width, RUNS);
	}

	/** A run of a paragraph as laid out: where it starts and its formatting, the paragraph's size where it names none. */
	private static final class Run {
		final int start;
		final CharacterRun run;
		final float size;

		Run(int start, CharacterRun run, float size) {
			this.start = start;
			this.run = run;
			this.size = run != null && run.getFontSize() != 0 ? run.getFontSize() : size;
		}
	}

	private static final Justification RUNS = new Justification() {
		@Override
		public int getRunStart(Object run) {
			return ((Run) run).start;
		}

		@Override
		public ReplacementSpan getReplacement(Object run) {
			return null;
		}

		@Override
		public boolean isLeftAlignRun(Object run) {
			return false;
		}

		@Override
		public String getAlignment(Object run) {
			return "left";
		}

		@Override
		public String getMarginMode(Object run) {
			return "margin";
		}

		@Override
		public float getSpacingBefore(Object run) {
			return ((Run) run).size;
		}

		@Override
		public boolean isBold(Object run) {
			return ((Run) run).run != null && ((Run) run).run.isBold();
		}

		@Override
		public boolean isItalic(Object run) {
			return ((Run) run).run != null && ((Run) run).run.isItalic();
		}

		@Override
		public String getFontName(Object run) {
			String name = ((Run) run).run == null ? null : ((Run) run).run.getFontName();
			return name == null ? "Arial" : name;
		}

		@Override
		public float getFontSize(Object run) {
			return ((Run) run).size;
		}

		@Override
		public int getColor(Object run) {
			Integer color = ((Run) run).run == null ? null : ((Run) run).run.getColor();
			return color == null ? 0xFF000000 : color.intValue();
		}

		@Override
		public int getHighlight(Object run) {
			return 0;
		}

		@Override
		public boolean isUnderline(Object run) {
			return ((Run) run).run != null && ((Run) run).run.isUnderlined();
		}

		@Override
		public boolean isStrikeThrough(Object run) {
			return ((Run) run).run != null && ((Run) run).run.isStruck();
		}

		@Override
		public int getVerticalAlign(Object run) {
			return 0;
		}
	};
}
