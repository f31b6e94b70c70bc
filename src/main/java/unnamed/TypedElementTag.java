/*
 * Holds an element's prefix and local name and joins them into the qualified name.
 */
package unnamed;

/**
 * The qualified name of an Office Open XML element (prefix and local name), used when a model
 * element is made in code rather than read from a file.
 */
public class TypedElementTag {
	public final String prefix;
	public final String name;

	public TypedElementTag(String prefix, String name) {
		this.prefix = prefix;
		this.name = name;
	}

	public final String getQualifiedName() {
		// A null prefix gives the bare local name; otherwise prefix "w" and name "tbl" give
		// "w:tbl".
		return prefix == null ? name : prefix + ":" + name;
	}
}
