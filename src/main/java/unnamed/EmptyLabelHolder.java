package unnamed;

/**
 * Declared final, so no subclass can supply a different constructor argument.
 */
public final class EmptyLabelHolder extends NamedBase {

    public EmptyLabelHolder() {
        super("");
    }
}
