/*
 * Undoable replacement of one table cell, with fields the caller fills in after construction; the
 * constructor only marks the update as EDIT_TABLE. undo removes the cell at rowIndex, columnIndex
 * when oldCell is set and inserts newCell when that is set. redo does the same with the two cells'
 * roles swapped.
 */
package unnamed;

import com.qo.android.quickword.editors.MVBaseEditor;

import org.apache.poi.xwpf.usermodel.XTableCell;

public final class TableCellUpdate extends MVBaseEditor.ContentUpdate
{
    public XTableCell oldCell;
    public int rowIndex;
    public XTableCell newCell;
    public int columnIndex;
    public TextPosition2 position;

    public TableCellUpdate()
    {
        type = MVBaseEditor.ContentUpdate.CUType.EDIT_TABLE;
    }

    @Override
    public final TextPosition2 getPosition()
    {
        return position;
    }

    @Override
    public final void undo()
    {
        // With oldCell null nothing is removed first, so undo only inserts.
        if (oldCell != null)
        {
            MVBaseEditor.removeCell(position, rowIndex, columnIndex);
        }
        if (newCell != null)
        {
            MVBaseEditor.insertCell(position, newCell, rowIndex, columnIndex);
        }
    }

    @Override
    public final void redo()
    {
        if (newCell != null)
        {
            MVBaseEditor.removeCell(position, rowIndex, columnIndex);
        }
        if (oldCell != null)
        {
            MVBaseEditor.insertCell(position, oldCell, rowIndex, columnIndex);
        }
    }
}
