package unnamed;

/**
 * Told when rows or columns are inserted or removed; SheetController registers the freeze-pane controller with the model under this type.
 */
public interface SheetStructureListener
{
}
