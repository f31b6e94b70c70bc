/*
 * The abstract target of the control: subclasses set the value and bracket a press with
 * beginAdjust and endAdjust, and adjusting is a public flag they share.
 */
package unnamed;

/**
 * What the paragraph tab's line spacing control adjusts: a press begins a change, each step sets
 * the value, the release ends it; a value set outside a press takes effect at once.
 */
public abstract class SliderWidget {
    /** Set while a press of the control lasts. */
    public boolean adjusting;

    public abstract void setValue(float value);

    public abstract void beginAdjust();

    public abstract void endAdjust();
}
