package com.qo.android.quickcommon.actionbar;

/**
 * QOToolboxClickListener defines properties for the customized toolbox item click listener 
 */
public interface QOToolboxClickListener {
    /**
     * Called when item inside toolbox is clicked
     * @param id of clicked toolbox item
     */
    void onToolboxItemClicked(int id);
}
