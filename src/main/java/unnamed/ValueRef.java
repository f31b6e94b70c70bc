/*
 * A reference is itself Refreshable, and it also gives the inner refreshable value and the row and
 * column of its cell.
 */
package unnamed;

/**
 * A formula argument that refers to one cell; the functions read the cell's value through it.
 */
public interface ValueRef extends Refreshable {
    Refreshable getInnerValue();

    int getRow();

    int getColumn();
}
