/*
 * Shared tag constants for the DrawingML elements that the model classes build themselves. Every
 * tag pairs the namespace prefix "a" with the element's local name, spelled with the same capitals
 * as in the XML, for example bevelB and extLst. The class only holds these constants, so its
 * constructor is private and it is never instantiated.
 */
package unnamed;

/**
 * Tags of the DrawingML elements that the model classes create themselves.
 */
public final class ElementTag {
	public static final TypedElementTag ANCHOR = new TypedElementTag("a", "anchor");
	public static final TypedElementTag BACKDROP = new TypedElementTag("a", "backdrop");
	public static final TypedElementTag BEVEL = new TypedElementTag("a", "bevel");
	public static final TypedElementTag BEVEL_B = new TypedElementTag("a", "bevelB");
	public static final TypedElementTag BEVEL_T = new TypedElementTag("a", "bevelT");
	public static final TypedElementTag BG_CLR = new TypedElementTag("a", "bgClr");
	public static final TypedElementTag BLIP = new TypedElementTag("a", "blip");
	public static final TypedElementTag CAMERA = new TypedElementTag("a", "camera");
	public static final TypedElementTag CONTOUR_CLR = new TypedElementTag("a", "contourClr");
	public static final TypedElementTag CUST_DASH = new TypedElementTag("a", "custDash");
	public static final TypedElementTag DS = new TypedElementTag("a", "ds");
	public static final TypedElementTag EFFECT_REF = new TypedElementTag("a", "effectRef");
	public static final TypedElementTag EXT = new TypedElementTag("a", "ext");
	public static final TypedElementTag EXT_LST = new TypedElementTag("a", "extLst");

	private ElementTag() {
	}
}
