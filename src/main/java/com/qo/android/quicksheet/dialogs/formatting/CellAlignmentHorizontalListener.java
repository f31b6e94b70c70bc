/*
 * Marks the horizontal alignment as changed on any radio change, whichever button is checked; this
 * class only ever sets the flag to true and never clears it.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.widget.RadioGroup;

import unnamed.CellAlignmentState;

public class CellAlignmentHorizontalListener implements RadioGroup.OnCheckedChangeListener
{
    private CellAlignmentState state;

    public CellAlignmentHorizontalListener(CellAlignmentState state)
    {
        this.state = state;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId)
    {
        state.alignmentChanged = true;
    }
}
