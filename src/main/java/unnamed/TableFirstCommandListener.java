/*
 * Opens the host's level dialog with selector 0, passing the toolbar's current bullet level and
 * bullet listener.
 */
package unnamed;

import android.view.View;

final class TableFirstCommandListener implements View.OnClickListener
{
    private ParagraphToolbar owner;
    TableFirstCommandListener(ParagraphToolbar owner)
    {
        this.owner = owner;
    }
    
    public final void onClick(View v)
    {
        owner.host.showLevelDialog(0, owner.bulletLevel, owner.bulletListener);
    }

}
