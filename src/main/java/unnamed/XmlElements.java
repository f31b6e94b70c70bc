/*
 * Shared constant tags, all under the p prefix, for a picture element, its non-visual properties
 * and its blip fill.
 */
package unnamed;

/**
 * Tags of the PresentationML elements that a picture made in code consists of.
 */
public final class XmlElements {
	public static final TypedElementTag PICTURE = new TypedElementTag("p", "pic");
	public static final TypedElementTag NV_PICTURE_PROPS = new TypedElementTag("p", "nvPicPr");
	public static final TypedElementTag C_NV_PICTURE_PROPS = new TypedElementTag("p", "cNvPicPr");
	public static final TypedElementTag BLIP_FILL = new TypedElementTag("p", "blipFill");

	/**
	 * Private, so the class only serves its constants.
	 */
	private XmlElements() {
	}
}
