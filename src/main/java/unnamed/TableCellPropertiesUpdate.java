/*
 * Undoable change of one table cell's properties, at a row and column of the table found at a text
 * position. The constructor copies its arguments into the fields the other methods use. undo
 * applies the fifth argument and redo the fourth, each through MVBaseEditor.setCellProperties.
 */
package unnamed;

import com.qo.android.quickword.editors.MVBaseEditor;

import org.apache.poi.xwpf.usermodel.TableCellProperties;

public final class TableCellPropertiesUpdate extends MVBaseEditor.ContentUpdate
{
    private TextPosition2 pos;
    private int row;
    private int column;
    private TableCellProperties props;
    private TableCellProperties newProps;
    private TextPosition2 position;
    private int rowIndex;
    private int columnIndex;
    private TableCellProperties oldProps;
    private TableCellProperties savedProps;

    /**
     * Both property objects are kept by reference and applied again on every undo and redo, with
     * no other state kept between calls.
     */
    public TableCellPropertiesUpdate(TextPosition2 textposition, int i, int j, TableCellProperties tablecellproperties, TableCellProperties tablecellproperties1)
    {
        pos = textposition;
        row = i;
        column = j;
        props = tablecellproperties;
        newProps = tablecellproperties1;
        position = pos;
        rowIndex = row;
        columnIndex = column;
        oldProps = props;
        savedProps = newProps;
    }

    @Override
    public final TextPosition2 getPosition()
    {
        return position;
    }

    @Override
    public final void undo()
    {
        MVBaseEditor.setCellProperties(position, rowIndex, columnIndex, savedProps);
    }

    @Override
    public final void redo()
    {
        MVBaseEditor.setCellProperties(position, rowIndex, columnIndex, oldProps);
    }
}
