/*
 * Final NamedBase subclass whose constructor always passes an empty string upward.
 */
package unnamed;

public final class EmptyLabel extends NamedBase {
    public EmptyLabel() {
        super("");
    }
}
