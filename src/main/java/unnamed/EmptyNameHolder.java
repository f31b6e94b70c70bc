/*
 * Final NamedBase subclass whose no-argument constructor passes a fixed name upward.
 */
package unnamed;

public final class EmptyNameHolder extends NamedBase {

	public EmptyNameHolder() {
		super("");
	}

}
