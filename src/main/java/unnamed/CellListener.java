package unnamed;

/**
 * Told when a cell has changed, so what shows it is drawn anew.
 */
public interface CellListener {
    void onCellChanged(CellCoord position);
}
