/*
 * Stores a name given at construction in a final field for subclasses to read.
 */
package unnamed;

/**
 * A value that carries the name it is made with (the empty name for the blank entries).
 */
public abstract class NamedBase {
    protected final String name;

    protected NamedBase(String name) {
        this.name = name;
    }
}
