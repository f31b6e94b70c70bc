package unnamed;

/**
 * Listens to the grid's focused cell; SheetController adds the input bar to the grid under this type.
 */
public interface CellFocusListener
{
}
