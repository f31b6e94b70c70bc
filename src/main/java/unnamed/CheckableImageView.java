package unnamed;

import android.content.Context;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * An ImageView that shows the checked drawable state when checked.
 */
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
    public final int[] onCreateDrawableState(int i)
    {
        // One extra state slot is reserved for the checked state merged below.
        int ai[] = super.onCreateDrawableState(i + 1);
        if(isChecked())
            mergeDrawableStates(ai, checkedStateSet);
        return ai;
    }

    @Override
    public final void setChecked(boolean flag)
    {
        // Drawable state is refreshed only when the value actually changes.
        if(checked != flag)
        {
            checked = flag;
            refreshDrawableState();
        }
    }

    @Override
    public final void toggle()
    {
        boolean flag;
        if(!checked)
            flag = true;
        else
            flag = false;
        setChecked(flag);
    }
}
