/*
 * Lets the replace panel tell the spreadsheet screen when it has opened and when it has closed.
 */
package unnamed;

import com.qo.android.quickcommon.dialogs.ReplacePanel;

/**
 * The spreadsheet screen as its replace panel sees it: told when the panel has come up, to make
 * room for it above the grid, and when it has gone.
 */
public interface QuicksheetScreen {
    void onReplacePanelShown(ReplacePanel panel);

    void onReplacePanelClosed(ReplacePanel panel);
}
