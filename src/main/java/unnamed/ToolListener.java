package unnamed;

/**
 * Listens to the grid's selection tool; SheetController adds the input bar to the grid under this type.
 */
public interface ToolListener
{
}
