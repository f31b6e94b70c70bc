/*
 * A callback for a click on a popup entry; it receives the clicked entry's id.
 */
package com.qo.android.quickcommon.actionbar;

public interface QOToolboxPopupClickListener {
    void onPopupItemClicked(int id);
}
