/*
 * Marks wrapping as changed whenever the checkbox flips, in either direction; this class only ever
 * sets the flag to true and never clears it.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.widget.CompoundButton;

import unnamed.CellAlignmentState;

public class CellAlignmentWrapListener implements CompoundButton.OnCheckedChangeListener
{
    private CellAlignmentState state;

    public CellAlignmentWrapListener(CellAlignmentState state)
    {
        this.state = state;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
    {
        state.wrapChanged = true;
    }
}
