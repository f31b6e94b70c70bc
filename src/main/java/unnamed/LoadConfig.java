/*
 * Two untyped option holders, left null until a caller assigns them.
 */
package unnamed;

/** Options a document is loaded with: for its layout and for drawing it. */
public final class LoadConfig {

    public Object layoutOptions;
    public Object renderOptions;
}
