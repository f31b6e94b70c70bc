package unnamed;

public final class BlankNamed2 extends NamedBase {
    // deliberately passes an empty name to the base class
    public BlankNamed2() {
        super("");
    }
}
