/*
 * Click handler that clears the AreaSelectionManager's selection through its clear method, with no
 * editor refresh afterwards.
 */
package com.qo.android.quickword.editors;

import android.view.View;

import unnamed.AreaSelectionManager;

public class MVSelectedAreaManager$7 implements View.OnClickListener {
    private AreaSelectionManager manager;
    
    public MVSelectedAreaManager$7(AreaSelectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        this.manager.clear();
    }
}
