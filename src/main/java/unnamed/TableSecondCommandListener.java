/*
 * Opens the host's level dialog with selector 1, passing the toolbar's current bullet level and
 * bullet listener.
 */
package unnamed;

import android.view.View;

final class TableSecondCommandListener implements View.OnClickListener
{
    private ParagraphToolbar owner;
    TableSecondCommandListener(ParagraphToolbar owner)
    {
        this.owner = owner;
    }
    
    public final void onClick(View v)
    {
        owner.host.showLevelDialog(1, owner.bulletLevel, owner.bulletListener);
    }

}
