/*
 * A static map from a qualified tag name, such as a:p, to a class's constructor that takes an
 * XmlPullParser. The static block fills the map once when the class loads, and register looks up
 * each constructor at that moment, so a class without one fails at load time, not while a file is
 * parsed. create looks up the parser's current tag and builds that object, falling back to a
 * round-trip container for names not in the map. parse builds a parser without namespace
 * processing over a string, moves to the first start tag, creates the object and lets it read the
 * element.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.xmlpull.v1.XmlPullParser;

/**
 * Makes the model object for the element a parser stands on: the class registered for its
 * qualified name (taking an XmlPullParser), else a generic container that keeps it as read.
 */
public final class XmlElementFactory {
	/**
	 * Keys are the literal tag names, prefix included, as a parser without namespace processing
	 * reports them; registering a name again replaces the earlier constructor.
	 */
	private static final HashMap<String, Constructor<? extends XPOIStubObject>> TYPES = new HashMap<String, Constructor<? extends XPOIStubObject>>();

	static {
		register("a:anchor", org.apache.poi.xslf.model.Anchor.class);
		register("a:backdrop", org.apache.poi.xslf.model.Backdrop.class);
		register("a:bevelT", org.apache.poi.xslf.model.BevelT.class);
		register("a:bevelB", org.apache.poi.xslf.model.BevelB.class);
		register("a:bgClr", org.apache.poi.xslf.model.BgClr.class);
		register("a:blip", org.apache.poi.xslf.model.Blip.class);
		register("a:camera", org.apache.poi.xslf.model.Camera.class);
		register("a:contourClr", org.apache.poi.xslf.model.ContourClr.class);
		register("a:custDash", org.apache.poi.xslf.model.CustDash.class);
		register("a:effectRef", org.apache.poi.xslf.model.EffectRef.class);
		register("a:ext", org.apache.poi.xslf.model.Ext.class);
		register("a:extLst", org.apache.poi.xslf.model.ExtLst.class);
		register("a:norm", org.apache.poi.xslf.model.Norm.class);
		register("a:up", org.apache.poi.xslf.model.Up.class);
		register("a:rot", org.apache.poi.xslf.model.Rot.class);
		register("a:schemeClr", org.apache.poi.xslf.model.SchemeColor.class);
		register("a:grayscl", org.apache.poi.xslf.model.effect.Grayscl.class);
		register("a:alphaModFix", org.apache.poi.xslf.model.effect.alpha.AlphaModFix.class);
		register("a:lum", org.apache.poi.xslf.model.effect.color.Lum.class);
		register("p:spTree", org.apache.poi.xslf.usermodel.ShapeTree.class);
		register("p:grpSp", org.apache.poi.xslf.usermodel.AbstractShapeGroup.class);
		register("p:sp", org.apache.poi.xslf.usermodel.AbstractShape.class);
		// Several tags share one class: pictures and connectors are built as AbstractShape, just
		// like plain shapes.
		register("p:pic", org.apache.poi.xslf.usermodel.AbstractShape.class);
		register("p:cxnSp", org.apache.poi.xslf.usermodel.AbstractShape.class);
		register("p:graphicFrame", org.apache.poi.xslf.usermodel.GraphicFrame.class);
		register("a:xfrm", org.apache.poi.xslf.model.xfrm.Transform.class);
		register("p:spPr", org.apache.poi.xslf.model.ShapeProperties.class);
		register("p:nvPicPr", org.apache.poi.xslf.model.nonvisual.NonVisualPropSpPic.class);
		register("p:blipFill", com.qo.android.quickpoint.painter.XBlipFill.class);
		register("a:stretch", org.apache.poi.xslf.usermodel.Stretch.class);
		register("a:fillRect", org.apache.poi.xslf.usermodel.FillRectangle.class);
		register("a:srcRect", org.apache.poi.xslf.usermodel.SourceRectangle.class);
		register("a:tile", org.apache.poi.xslf.usermodel.Tile.class);
		register("p:timing", org.apache.poi.xslf.usermodel.animation.Timing.class);
		register("p:transition", org.apache.poi.xslf.usermodel.transition.Transition.class);
		// Wipe and zoom map to the same transition class.
		register("p:wipe", org.apache.poi.xslf.usermodel.transition.TransitionWithDirection.class);
		register("p:zoom", org.apache.poi.xslf.usermodel.transition.TransitionWithDirection.class);
		// a:xfrm and p:xfrm both map to Transform, because only the prefix differs between the two
		// keys.
		register("p:xfrm", org.apache.poi.xslf.model.xfrm.Transform.class);
		register("p:txBody", org.apache.poi.xslf.usermodel.TextBody.class);
		register("a:txBody", org.apache.poi.xslf.usermodel.TextBody.class);
		register("a:p", org.apache.poi.xslf.usermodel.Paragraph.class);
		register("a:r", org.apache.poi.xslf.usermodel.CharacterRun.class);
		register("a:rPr", org.apache.poi.xslf.usermodel.CharacterRunProperties.class);
		// Each colour modifier in this list maps to ColorEffect under its a: name, as a:lumMod
		// does.
		for (String effect : new String[] {"tint", "shade", "alpha", "alphaMod", "alphaOff", "lumMod", "lumOff", "satMod", "satOff",
				"hueMod", "hueOff", "comp", "inv", "gray", "gamma", "invGamma"}) {
			register("a:" + effect, org.apache.poi.xslf.model.effect.color.ColorEffect.class);
		}
	}

	/** Reads one element, with its children, from XML text (used to make new shapes and runs). */
	public static XPOIStubObject parse(String xml) {
		try {
			org.xmlpull.v1.XmlPullParserFactory factory = org.xmlpull.v1.XmlPullParserFactory.newInstance();
			// With namespaces off, getName returns the prefixed name, such as a:p, which matches
			// how TYPES is keyed.
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new java.io.StringReader(xml));
			// Advances past the document start and anything before the root, to its start tag.
			while (parser.next() != XmlPullParser.START_TAG) {
			}
			XPOIStubObject element = create(parser);
			// The object is made for the tag first; read then takes the element from the parser.
			element.read(parser);
			return element;
		} catch (Exception e) {
			// Any failure, whether from the parser, a constructor or read, is rethrown unchecked
			// with the XML text in the message.
			throw new IllegalArgumentException("bad element: " + xml, e);
		}
	}

	private XmlElementFactory() {
	}

	public static void register(String qualifiedName, Class<? extends XPOIStubObject> type) {
		try {
			// The constructor is looked up once and reused for every element; getConstructor finds
			// only public constructors, so a class without a public parser constructor fails here.
			TYPES.put(qualifiedName, type.getConstructor(XmlPullParser.class));
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(type.getName() + " cannot be read from a parser", e);
		}
	}

	public static boolean isRegistered(String qualifiedName) {
		return TYPES.containsKey(qualifiedName);
	}

	public static XPOIStubObject create(XmlPullParser parser) {
		// The current tag name picks the constructor, so the parser must stand on a start tag.
		Constructor<? extends XPOIStubObject> c = TYPES.get(parser.getName());
		if (c != null) {
			try {
				return c.newInstance(parser);
			} catch (Exception e) {
				// A constructor that throws arrives wrapped in reflection's exception and is
				// rethrown unchecked with the tag name.
				throw new IllegalStateException("cannot make " + parser.getName(), e);
			}
		}
		// An unknown name still yields an object, so elements missing from the map are kept rather
		// than rejected.
		return new XSLFRoundtripContainer(parser);
	}
}
