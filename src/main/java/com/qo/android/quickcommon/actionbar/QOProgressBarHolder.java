/*
 * Takes visibility, progress value and indeterminate-mode updates for a progress bar.
 */
package com.qo.android.quickcommon.actionbar;

public interface QOProgressBarHolder
{
    void setProgressBarVisibility(boolean visible);
    void setProgress(int progress);
    void setProgressBarIndeterminate(boolean indeterminate);
}
