/*
 * Undoable row removal. The constructor keeps the row object found at the index, so it must be
 * built before the row is removed. undo inserts that same object back at the recorded index, and
 * redo removes whatever row sits at that index again.
 */
package unnamed;

import com.qo.android.quickword.editors.MVBaseEditor;

import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableRow;

public final class TableRowRemoveUpdate extends MVBaseEditor.ContentUpdate
{
    private int index;
    private XTable table;
    private XTableRow row;
    private TextPosition2 position;
    private int rowIndex;

    public TableRowRemoveUpdate(int i, XTable xtable, TextPosition2 textposition)
    {
        index = i;
        position = textposition;
        rowIndex = i;
        table = xtable;
        // The index must be valid in getRows() at construction time.
        row = ((XTableRow)xtable.getRows().get(i));
    }

    @Override
    public final TextPosition2 getPosition()
    {
        return position;
    }

    @Override
    public final void undo()
    {
        MVBaseEditor.insertRow(table, position, row, rowIndex);
    }

    @Override
    public final void redo()
    {
        MVBaseEditor.removeRow(table, position, rowIndex);
    }
}
