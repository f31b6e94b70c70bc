/*
 * Click handler that refreshes the editor owned by the given AreaSelectionManager, then has the
 * global editor's navigator jump to the area name passed in at construction.
 */
package com.qo.android.quickword.editors;

import android.view.View;

import com.qo.android.quickword.Quickword;

import unnamed.AreaSelectionManager;

public class MVSelectedAreaManager$10 implements View.OnClickListener {
    private AreaSelectionManager manager;
    private String areaName;
    
    public MVSelectedAreaManager$10(AreaSelectionManager manager, String areaName) {
        this.manager = manager;
        this.areaName = areaName;
    }

    @Override
    public void onClick(View view) {
        AreaSelectionManager.getEditor(this.manager).refresh();
        Quickword.getEditor().getNavigator().navigateTo(this.areaName);
    }
}
