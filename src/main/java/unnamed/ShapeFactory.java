/*
 * Asks the element factory about "p:pic" and drops the answer; prepare() is meant to run before
 * shapes are built in code.
 */
package unnamed;

/**
 * Gets the model's element classes registered before shapes are built in code, so that shapes
 * made and shapes read are of the same classes.
 */
public final class ShapeFactory {
	private ShapeFactory() {
	}

	public static void prepare() {
		XmlElementFactory.isRegistered("p:pic");
	}
}
