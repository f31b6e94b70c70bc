/*
 * When the numbering toggle is checked, restores the remembered level as the bullet level and
 * unchecks the bullet toggle; otherwise the bullet level becomes 0. The result goes to the
 * callback only if one is set.
 */
package unnamed;

import android.view.View;

final class TableLineStyleToggleListener implements View.OnClickListener
{
    private ParagraphToolbar owner;
    TableLineStyleToggleListener(ParagraphToolbar owner)
    {
        this.owner = owner;
    }
    
    public final void onClick(View v)
    {
        if (owner.numberingButton.isChecked())
        {
            // Fall back to level 101 when the remembered level is outside 101..109
            owner.lastBulletLevel = (owner.lastBulletLevel >= 101 && owner.lastBulletLevel <= 109) ? owner.lastBulletLevel : 101;
            // For example, a remembered level of 5 becomes 101, while 104 is kept.
            owner.bulletLevel = owner.lastBulletLevel;
            // Unchecking the bullet toggle stops both toggles from showing as checked at once.
            owner.bulletButton.setChecked(false);
        }
        else
        {
            owner.bulletLevel = 0;
        }
        
        if (owner.callback != null)
        {
            owner.callback.setBulletLevel(owner.bulletLevel);
        }
    }

}
