/*
 * Opens the host's level dialog with selector 2, passing the numbering level and numbering
 * listener rather than the bullet ones.
 */
package unnamed;

import android.view.View;

final class TableThirdCommandListener implements View.OnClickListener
{
    private ParagraphToolbar owner;
    TableThirdCommandListener(ParagraphToolbar owner)
    {
        this.owner = owner;
    }
    
    public final void onClick(View v)
    {
        owner.host.showLevelDialog(2, owner.numberingLevel, owner.numberingListener);
    }

}
