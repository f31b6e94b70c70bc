/*
 * Visibility test the grid answers for one cell position.
 */
package unnamed;

/**
 * Answers whether a cell is among those drawn in the grid's visible area.
 */
public interface CellDrawChecker {
    boolean isCellDrawn(CellCoord cell);
}
