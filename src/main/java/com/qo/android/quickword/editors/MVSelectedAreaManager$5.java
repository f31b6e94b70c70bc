/*
 * Click handler that asks the AreaSelectionManager to grow its selected area; unlike the shrink
 * handler, it makes no editor refresh call afterwards.
 */
package com.qo.android.quickword.editors;

import android.view.View;

import unnamed.AreaSelectionManager;

public class MVSelectedAreaManager$5 implements View.OnClickListener {
    private AreaSelectionManager manager;
    
    public MVSelectedAreaManager$5(AreaSelectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        this.manager.grow();
    }
}
