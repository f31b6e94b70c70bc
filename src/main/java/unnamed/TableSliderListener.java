/*
 * Forwards slider events to the toolbar's styleSet and ignores every event while styleSet is null.
 * Set and change events both write the value, narrowed to float.
 */
package unnamed;

final class TableSliderListener implements SliderListener
{
    private ParagraphToolbar owner;
    TableSliderListener(ParagraphToolbar owner)
    {
        this.owner = owner;
    }
    
    public final void onSliderSet(double value)
    {
        if (owner.styleSet != null)
        {
            owner.styleSet.setValue((float)value);
        }
    }

    public final void onSliderChange(double value)
    {
        if (owner.styleSet != null)
        {
            owner.styleSet.setValue((float)value);
        }
    }

    public final void onSliderPress()
    {
        if (owner.styleSet != null)
        {
            // The adjusting flag is raised before beginAdjust, so it is already true while the
            // adjustment starts.
            owner.styleSet.adjusting = true;
            owner.styleSet.beginAdjust();
        }
    }

    public final void onSliderRelease()
    {
        if (owner.styleSet != null)
        {
            owner.styleSet.endAdjust();
            // The flag is cleared only after endAdjust, so it stays true for the whole span from
            // beginAdjust to endAdjust.
            owner.styleSet.adjusting = false;
        }
    }

}
