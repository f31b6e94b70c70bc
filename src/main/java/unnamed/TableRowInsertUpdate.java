/*
 * Undoable row insertion: undo removes the row at the recorded index from the given table, and
 * redo inserts the saved row object back at that index. Removal uses only the index, so the table
 * must still hold this row in that slot when undo runs.
 */
package unnamed;

import com.qo.android.quickword.editors.MVBaseEditor;

import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableRow;

public final class TableRowInsertUpdate extends MVBaseEditor.ContentUpdate
{
    private int index;

    private XTableRow row;
    private XTable table;
    private TextPosition2 position;
    private int rowIndex;
    private XTableRow savedRow;

    public TableRowInsertUpdate(int i, XTableRow xtablerow, XTable xtable, TextPosition2 textposition)
    {
        index = i;
        row = xtablerow;
        position = textposition;
        rowIndex = i;
        savedRow = xtablerow;
        table = xtable;
    }

    @Override
    public final TextPosition2 getPosition()
    {
        return position;
    }

    @Override
    public final void undo()
    {
        MVBaseEditor.removeRow(table, position, rowIndex);
    }

    @Override
    public final void redo()
    {
        MVBaseEditor.insertRow(table, position, savedRow, rowIndex);
    }
}
