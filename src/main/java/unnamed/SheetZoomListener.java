package unnamed;

/**
 * Told when the sheet's zoom changes; SheetController registers the freeze-pane controller with the model under this type.
 */
public interface SheetZoomListener
{
}
