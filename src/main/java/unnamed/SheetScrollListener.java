package unnamed;

/**
 * Told when the sheet scrolls; SheetController registers the freeze-pane controller with the model under this type.
 */
public interface SheetScrollListener
{
}
