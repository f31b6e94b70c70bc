/*
 * Click handler that selects everything through the AreaSelectionManager, then refreshes that
 * manager's editor so the new selection is redrawn.
 */
package com.qo.android.quickword.editors;

import android.view.View;

import unnamed.AreaSelectionManager;

public class MVSelectedAreaManager$11 implements View.OnClickListener {
    private AreaSelectionManager manager;
    
    public MVSelectedAreaManager$11(AreaSelectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        this.manager.selectAll();
        AreaSelectionManager.getEditor(this.manager).refresh();
    }
}
