/*
 * ImageView implementing Checkable that adds Android's state_checked to its drawable state while
 * checked, so state-list drawables can show it. index is a public value set at construction.
 */
package unnamed;

import android.content.Context;
import android.widget.Checkable;
import android.widget.ImageView;

public final class CheckableImageView extends ImageView
    implements Checkable
{

    private boolean checked;
    private static final int checkedStateSet[] = {
        android.R.attr.state_checked
    };
    public int index;

    public CheckableImageView(Context context, int index)
    {
        super(context);
        this.index = index;
    }

    @Override
    public final boolean isChecked()
    {
        return checked;
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace)
    {
        // One extra slot is requested so mergeDrawableStates has room for state_checked.
        int drawableState[] = super.onCreateDrawableState(extraSpace + 1);
        if(isChecked())
            mergeDrawableStates(drawableState, checkedStateSet);
        return drawableState;
    }

    @Override
    public final void setChecked(boolean checked)
    {
        // Drawable state is refreshed only when the value actually changes.
        if(this.checked != checked)
        {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public final void toggle()
    {
        boolean newChecked;
        if(!checked)
            newChecked = true;
        else
            newChecked = false;
        setChecked(newChecked);
    }
}
