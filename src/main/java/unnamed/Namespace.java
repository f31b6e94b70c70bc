package unnamed;

/**
 * Tags of DrawingML fills made in code.
 */
public final class Namespace {
	/** A picture fill of a shape (a:blipFill). */
	public static final TypedElementTag I = new TypedElementTag("a", "blipFill");

	private Namespace() {
	}
}
