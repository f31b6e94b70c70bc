/*
 * Callback an action calls once its change to the sheet is made.
 */
package com.qo.android.quicksheet.actions;

/**
 * Told when a sheet action that carries it (merge, unmerge) has been done.
 */
public interface HasActionCallback$Callback {
    void onActionDone();
}
