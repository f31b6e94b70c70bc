/*
 * Functions get arguments as evaluated, ranges still whole, plus the formula cell's position.
 */
package unnamed;

/**
 * A spreadsheet function: evaluates its arguments for the formula in the given cell.
 */
public interface FormulaFunction {
    Refreshable evaluate(Refreshable[] args, int srcCellRow, short srcCellCol);
}
