package unnamed;

public final class BlankNamed2 extends MessageHelloBase {
    // deliberately passes an empty name to the base class
    public BlankNamed2() {
        super("");
    }
}
