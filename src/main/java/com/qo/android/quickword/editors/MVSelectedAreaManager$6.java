/*
 * Click handler that shrinks the AreaSelectionManager's selected area and then refreshes the
 * manager's editor, so the smaller selection is redrawn.
 */
package com.qo.android.quickword.editors;

import android.view.View;

import unnamed.AreaSelectionManager;

public class MVSelectedAreaManager$6 implements View.OnClickListener {
    private AreaSelectionManager manager;
    
    public MVSelectedAreaManager$6(AreaSelectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        this.manager.shrink();
        AreaSelectionManager.getEditor(this.manager).refresh();
    }
}
