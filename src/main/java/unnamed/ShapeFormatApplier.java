/*
 * Passes a set of text format options to the presentation's applyTextSelection. The public
 * constructor ignores its byte argument and forwards to the private one.
 */
package unnamed;

import com.qo.android.quickpoint.Quickpoint;

public final class ShapeFormatApplier {
    private Quickpoint presentation;

    private ShapeFormatApplier(Quickpoint presentation) {
        this.presentation = presentation;
    }

    public ShapeFormatApplier(Quickpoint quickpoint, byte b) {
        this(quickpoint);
    }

    public final void apply(TextFormatOptions args) {
        this.presentation.applyTextSelection(args);
    }
}
