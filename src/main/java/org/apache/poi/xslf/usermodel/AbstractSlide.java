/*
 * Root of one slide's element tree, built by parse from the part's text and written back by toXml.
 * It holds its Presentation, and the bounds, color, font size and image lookups first use what the
 * shape or frame states itself. Only then do they ask the presentation for inherited values,
 * falling back to null or 0 without one. It also keeps a transition clip as two parallel lists,
 * which applyClip sets on a canvas before drawing.
 */
package org.apache.poi.xslf.usermodel;

import java.io.IOException;
import java.io.StringReader;

import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.ImageProvider;

/**
 * The XML tree of one slide part (p:sld) of a presentation; elements inside it find their slide by
 * walking up their parents.
 */
public class AbstractSlide extends XSLFRoundtripContainer {
	private Presentation presentation;

	public AbstractSlide(XmlPullParser parser) {
		super(parser);
	}

	/** Reads a whole slide part from its XML text. */
	public static AbstractSlide parse(String xml, Presentation presentation) throws IOException {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// Namespace handling is off, so tags and attributes keep their prefixes as written,
			// e.g. "p:spTree"; the lookups by qualified name depend on this.
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			// Skips the prolog (declaration, comments, whitespace) so the parser stands on the
			// root start tag.
			while (parser.next() != XmlPullParser.START_TAG) {
			}
			AbstractSlide slide = new AbstractSlide(parser);
			slide.presentation = presentation;
			slide.read(parser);
			// elements added later may use any of these prefixes
			slide.declare("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
			slide.declare("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			slide.declare("xmlns:p", "http://schemas.openxmlformats.org/presentationml/2006/main");
			return slide;
		} catch (XmlPullParserException e) {
			// Pull-parser errors surface as IOException, with the cause kept.
			throw new IOException("damaged slide: " + e.getMessage(), e);
		}
	}

	private void declare(String attribute, String namespace) {
		// A declaration is added only when it is missing; one read from the part is kept as it is.
		if (getAttributes().get(attribute) == null) {
			setAttributeValue(attribute, namespace);
		}
	}

	/** The shape tree (p:cSld/p:spTree). */
	public final ShapeTree getShapeTree() {
		return (ShapeTree) findDescendant("p:spTree");
	}

	/** The frame's bounds in points: its own, else those its layout gives it; null when none. */
	public final android.graphics.Rect getBounds(Frame frame) {
		// A frame's own transform wins; a frame without one gets its bounds from the presentation
		// by shape id.
		if (frame.getTransform() != null) {
			return frame.getTransform().getBounds();
		}
		return presentation == null ? null : presentation.getInheritedBounds(this, frame.getShapeId());
	}

	/** The shape's fill color: its own solid fill, else what its style and theme give; null for none. */
	public final Integer getFillColor(AbstractShape shape) {
		// An own solid fill or an explicit no fill is final. For no fill, getFillColor returns
		// null, which here means none rather than inherited.
		if (shape.getFillColor() != null || shape.hasNoFill() || presentation == null) {
			return shape.getFillColor();
		}
		return presentation.getInheritedColor(this, shape.getShapeId(), false);
	}

	/** The shape's outline color, own or from its style and theme; null for none. */
	public final Integer getLineColor(AbstractShape shape) {
		// Unlike the fill, the outline has no explicit-none case here, so anything but an own
		// solid line asks the presentation.
		if (shape.getLineColor() != null || presentation == null) {
			return shape.getLineColor();
		}
		return presentation.getInheritedColor(this, shape.getShapeId(), true);
	}

	/** The font size in points a paragraph of a frame inherits; 0 when unknown. */
	public final float getInheritedFontSize(Frame frame, int paragraph) {
		return presentation == null ? 0 : presentation.getInheritedFontSize(this, frame.getShapeId(), paragraph);
	}

	/** The bytes of the image that relationship relId of this slide names, null when none. */
	public final byte[] getImageData(String relId) {
		return presentation == null ? null : presentation.getImageData(this, relId);
	}

	/** The picture of relationship relId of this slide. */
	public final ImageProvider getImageProvider(final String relId) {
		return new ImageProvider() {
			@Override
			public String getId() {
				// Combines this slide object's identity hash with relId, so the id depends on
				// both.
				return System.identityHashCode(AbstractSlide.this) + ":" + relId;
			}

			@Override
			public java.io.InputStream openStream() throws IOException {
				// The bytes are fetched again on each open, and a missing image fails here rather
				// than when the provider is made.
				byte[] data = getImageData(relId);
				if (data == null) {
					throw new IOException("no picture " + relId);
				}
				return new java.io.ByteArrayInputStream(data);
			}
		};
	}

	/** The number shown on this slide. */
	public final int getSlideNumber() {
		// The slide number is the slide's index plus the first slide number: index 2 with a first
		// number of 1 shows 3.
		return presentation == null ? Presentation.getFirstSlideNumber() : presentation.indexOf(this) + Presentation.getFirstSlideNumber();
	}

	public final Presentation getPresentation() {
		return presentation;
	}

	/** Hidden slides carry show="0". */
	public final boolean isHidden() {
		String show = getAttributeValue("show");
		// Both "0" and "false" count as hidden; no show attribute means the slide is shown.
		return "0".equals(show) || "false".equals(show);
	}

	public final void setHidden(boolean hidden) {
		// Showing the slide removes the attribute instead of writing "1".
		setAttributeValue("show", hidden ? "0" : null);
	}

	/** This slide as the XML text of its part. */
	public final String toXml() {
		// The XML declaration goes first, and write appends the slide element after it.
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		write(out);
		return out.toString();
	}

	/** The clip a slide transition draws the slide with: paths, each with how it combines. */
	private final java.util.ArrayList<android.graphics.Path> clipPaths = new java.util.ArrayList<android.graphics.Path>();
	/**
	 * clipOps.get(i) belongs to clipPaths.get(i); clip and clearClip change both lists together to
	 * keep them in step.
	 */
	private final java.util.ArrayList<android.graphics.Region.Op> clipOps = new java.util.ArrayList<android.graphics.Region.Op>();

	/** Drops the transition's clip: the slide is drawn whole. */
	public final void clearClip() {
		clipPaths.clear();
		clipOps.clear();
	}

	public final void clip(android.graphics.Path path, android.graphics.Region.Op op) {
		clipPaths.add(path);
		clipOps.add(op);
	}

	/** Sets the transition's clip on the canvas the slide is then drawn on. */
	@SuppressWarnings("deprecation")
	public final void applyClip(android.graphics.Canvas canvas) {
		for (int i = 0; i < clipPaths.size(); i++) {
			// Clips are applied in the order they were added, each combined with the canvas clip
			// so far by its op.
			canvas.clipPath(clipPaths.get(i), clipOps.get(i));
		}
	}

	/** Replaces the slide's animations (p:timing, which comes after the transition). */
	public final void setTiming(org.apache.poi.xslf.usermodel.animation.Timing timing) {
		org.apache.poi.commonxml.model.XPOIStubObject old = getChild("p:timing");
		// A new timing takes the old one's slot, or else goes last; null just removes the old one.
		int at = old == null ? getChildren().size() : getChildren().indexOf(old);
		if (old != null) {
			removeChild(old);
		}
		if (timing != null) {
			insertChild(timing, at);
		}
	}
}
