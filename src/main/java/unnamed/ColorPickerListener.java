/*
 * Bridges the picker's finish event to the toolbox by calling hideColorPicker on the toolbox given
 * at construction.
 */
package unnamed;

/** Hears that the tablet colour picker is done (ColorPickerViewTablet.finish): the toolbox closes it. */
public final class ColorPickerListener {
    private final FormatToolboxListener toolbox;

    public ColorPickerListener(FormatToolboxListener toolbox) {
        this.toolbox = toolbox;
    }

    public final void onPickerFinished() {
        toolbox.hideColorPicker();
    }
}
