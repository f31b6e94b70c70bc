/*
 * Click handler that passes three things to EditActions.apply, in this order: the editor's
 * selection, the manager's area and the editor itself. Once all three calls return, it resets the
 * manager through AreaSelectionManager.reset.
 */
package com.qo.android.quickword.editors;

import android.view.View;

import unnamed.AreaSelectionManager;
import unnamed.EditActions;

public class MVSelectedAreaManager$9 implements View.OnClickListener {
    private AreaSelectionManager manager;
    
    public MVSelectedAreaManager$9(AreaSelectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        EditActions.apply(AreaSelectionManager.getEditor(this.manager).getSelection());
        EditActions.apply(AreaSelectionManager.getArea(this.manager));
        EditActions.apply(AreaSelectionManager.getEditor(this.manager));
        AreaSelectionManager.reset(this.manager);
    }
}
