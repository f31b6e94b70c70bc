/*
 * Click handler that copies the manager's current area: EditActions.prepare runs first, then
 * EditActions.copy receives the area returned by AreaSelectionManager.getArea.
 */
package com.qo.android.quickword.editors;

import android.view.View;

import unnamed.AreaSelectionManager;
import unnamed.EditActions;

public class MVSelectedAreaManager$8 implements View.OnClickListener {
    private AreaSelectionManager manager;
    
    public MVSelectedAreaManager$8(AreaSelectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        EditActions.prepare();
        EditActions.copy(AreaSelectionManager.getArea(this.manager));
    }
}
