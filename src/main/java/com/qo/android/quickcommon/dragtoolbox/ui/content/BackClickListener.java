/*
 * A single callback with no arguments; BaseDragToolbox uses it to put the selected tab's content
 * back.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content;

/** Hears the numbering picker's back control. */
public interface BackClickListener {
    void onBackClicked();
}
