/*
 * Holds one tag constant with prefix "a" and local name "blipFill", built once at class load; the
 * class cannot be instantiated.
 */
package unnamed;

/**
 * Tags of DrawingML fills made in code.
 */
public final class Namespace {
	/** A picture fill of a shape (a:blipFill). */
	public static final TypedElementTag BLIP_FILL = new TypedElementTag("a", "blipFill");

	private Namespace() {
	}
}
