/*
 * Final NamedBase subclass whose only constructor passes an empty string to NamedBase.
 */
package unnamed;

public final class EmptyNamedEntry extends NamedBase {
	public EmptyNamedEntry() {
		super("");
	}
}
