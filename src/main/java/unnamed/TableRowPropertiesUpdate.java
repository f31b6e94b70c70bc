/*
 * Undoable change of one row's properties. The constructor reads the row's current properties from
 * the table as the undo state, so it must be built before the new properties are applied and with
 * an index that is valid in getRows(). undo restores that captured object and redo applies the new
 * one, both through MVBaseEditor.setRowProperties.
 */
package unnamed;

import com.qo.android.quickword.editors.MVBaseEditor;

import org.apache.poi.xwpf.usermodel.TableRowProperties;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableRow;

public final class TableRowPropertiesUpdate extends MVBaseEditor.ContentUpdate
{
    private TextPosition2 pos;
    private int index;
    private TableRowProperties props;
    private XTable table;
    private TextPosition2 position;
    private int rowIndex;
    private TableRowProperties newProps;
    private TableRowProperties oldProps;

    public TableRowPropertiesUpdate(TextPosition2 textposition, int i, TableRowProperties tablerowproperties, XTable xtable)
    {
        pos = textposition;
        index = i;
        props = tablerowproperties;
        table = xtable;
        position = pos;
        rowIndex = index;
        newProps = props;
        oldProps = ((XTableRow)table.getRows().get(index)).getProperties();
    }

    @Override
    public final TextPosition2 getPosition()
    {
        return position;
    }

    @Override
    public final void undo()
    {
        MVBaseEditor.setRowProperties(position, rowIndex, oldProps);
    }

    @Override
    public final void redo()
    {
        MVBaseEditor.setRowProperties(position, rowIndex, newProps);
    }
}
