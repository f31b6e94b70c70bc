/*
 * Looks up the clicked view's id in the tab's idToStyle map. When the editor's undo manager
 * reports a current table, it applies that style through the undo manager. Clicks on unmapped ids,
 * or with no current table, do nothing.
 */
package unnamed;

import android.view.View;

import com.qo.android.quickword.Quickword;

final class TableStyleClickListener implements View.OnClickListener
{
    private TableStylesTab tab;
    TableStyleClickListener(TableStylesTab tab)
    {
        this.tab = tab;
    }  
        
    public final void onClick(View v)
    {
        int id = v.getId();
        // The int id is boxed to an Integer, matching the keys that TableStylesTab stores.
        String styleName = (String)tab.idToStyle.get(id);
        if (styleName != null)
        {
            if (((Quickword)tab.context).getEditor().getUndoManager().getCurrentTable() != null)
            {
                ((Quickword)tab.context).getEditor().getUndoManager().applyTableStyle(styleName);
            }
        }
    }

}
