package unnamed;

/**
 * Set on a cell renderer by whoever wants the grid repainted as cells change (CellRenderer posts a
 * RepaintTask while one is set).
 */
public interface SheetCallback {
}
