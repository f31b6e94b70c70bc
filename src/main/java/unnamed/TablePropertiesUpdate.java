/*
 * Undoable change of a table's whole property set at a text position. undo applies the third
 * constructor argument and redo the second, both through MVBaseEditor.setTableProperties.
 */
package unnamed;

import com.qo.android.quickword.editors.MVBaseEditor;

import org.apache.poi.xwpf.usermodel.XTableProperties;

public final class TablePropertiesUpdate extends MVBaseEditor.ContentUpdate
{
    private TextPosition2 pos;
    private XTableProperties props;
    private XTableProperties oldProps;
    private TextPosition2 position;
    private XTableProperties newProps;
    private XTableProperties previousProps;

    /**
     * Both objects are reused by reference, so repeated undo and redo calls apply the same two
     * property sets in turn.
     */
    public TablePropertiesUpdate(TextPosition2 textposition, XTableProperties xtableproperties, XTableProperties xtableproperties1)
    {
        pos = textposition;
        props = xtableproperties;
        oldProps = xtableproperties1;
        position = pos;
        newProps = props;
        previousProps = oldProps;
    }

    @Override
    public final TextPosition2 getPosition()
    {
        return position;
    }

    @Override
    public final void undo()
    {
        MVBaseEditor.setTableProperties(position, previousProps);
    }

    @Override
    public final void redo()
    {
        MVBaseEditor.setTableProperties(position, newProps);
    }
}
