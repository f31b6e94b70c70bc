/*
 * Hosts the font, alignment, border and cell tabs in a BaseDragToolbox taken from the activity
 * layout, and reports the toolbox's open and visible state back to TabPanel. createTabContainer
 * must run first: it fetches the toolbox that nearly every other method uses, hides it, and
 * registers this object for tab-change and state callbacks. initTabs then adds the four tabs and
 * keeps their indices, which setupListeners needs to retitle them. Tab changes and
 * refreshTabsIfOpen rebuild the active tab through reinitActiveTab.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox;
import android.view.View;

/**
 * Presents the formatting tabs in the activity's drag toolbox, which tells it of tab changes and of
 * folding out and up.
 */
public final class FormatDragToolbox extends TabPanel implements ToolboxTabChangeListener, ToolboxStateListener {
    /**
     * Set by createTabContainer. Only initTabs checks it for null, so the other methods assume
     * that call came first.
     */
    public BaseDragToolbox toolbox;
    // the screen's listener of the font tab's controls, kept for it (the tab applies them itself).
    public FormatListener formatListener;

    public FormatDragToolbox(OfficeActivity activity, SheetModel sheetModel) {
        super(activity, sheetModel);
    }

    @Override
    public final int getToolboxHeight() {
        return this.toolbox.getToolboxHeight();
    }

    @Override
    protected final ToolboxHost createTabContainer() {
        this.toolbox = (BaseDragToolbox) this.activity.findViewById(ResourceHelper.getViewId("drag_toolbox_base_id"));
        // The toolbox stays hidden until shown.
        this.toolbox.setVisibility(View.INVISIBLE);
        // The same toolbox also serves as the panel's colour picker.
        this.colorPicker = this.toolbox;
        this.toolbox.setTabChangeListener(this);
        this.toolbox.setStateListener(this);
        return this.toolbox;
    }

    @Override
    protected final String getFontTabTitle() {
        // These titles are resource keys; edit them with initTabs.
        return "tab_sm_font_format";
    }

    /**
     * A tab not yet built when this runs does not get the listener from this call. Calling twice
     * with the same listener adds it twice, because the lists are plain LinkedLists.
     */
    public final void forwardListener(ColorPickerOpenListener baseListener) {
        if (baseListener != null) {
            // Listeners go only to the font and border tabs (told when their colour picker
            // opens); missing tabs are skipped.
            if (this.fontTab != null && this.fontTab.fontTabView != null) {
                if (this.fontTab.fontTabView.listeners == null) {
                    this.fontTab.fontTabView.listeners = new java.util.LinkedList();
                }
                this.fontTab.fontTabView.listeners.add(baseListener);
            }
            if (this.borderTab != null && this.borderTab.tabView != null) {
                if (this.borderTab.tabView.pickerListeners == null) {
                    this.borderTab.tabView.pickerListeners = new java.util.LinkedList();
                }
                this.borderTab.tabView.pickerListeners.add(baseListener);
            }
        }
    }

    @Override
    protected final boolean isTabEnabled() {
        // Enabled state follows whether the toolbox is folded out, the same test isAttached uses.
        return this.toolbox.isOpen();
    }

    @Override
    protected final int getActiveTabIndex() {
        return this.toolbox.getActiveTabIndex();
    }

    @Override
    protected final String getBorderTabTitle() {
        return "tab_sm_borders";
    }

    @Override
    public final void onTabChanged(int tab) {
        // The index argument is not used; whichever tab the toolbox now reports as active is
        // rebuilt.
        reinitActiveTab();
    }

    @Override
    public final boolean isEditing() {
        // Editing means the toolbox is visible, not necessarily open.
        return this.toolbox.getVisibility() == View.VISIBLE;
    }

    @Override
    protected final String getAlignTabTitle() {
        return "tab_sm_alignment";
    }

    /**
     * Does nothing while the toolbox is not open.
     */
    public final void refreshTabsIfOpen() {
        if (this.toolbox.isOpen()) {
            reinitActiveTab();
        }
    }

    @Override
    public final boolean isAttached() {
        return this.toolbox.isOpen();
    }

    @Override
    protected final String getCellTabTitle() {
        return "tab_sm_cell";
    }

    /**
     * Opening and closing need no work here, because isAttached and isTabEnabled query the toolbox
     * directly.
     */
    @Override
    public final void onToolboxOpened() {
    }

    @Override
    public final void onToolboxClosed() {
    }

    @Override
    protected final void initTabs() {
        // Each addTab returns the index the tab received, in the order font, alignment, border,
        // cell. setupListeners retitles the tabs by these stored indices.
        if (this.toolbox != null) {
            String fontLabel = this.activity.getString(ResourceHelper.getStringId("tbl_toolbox_font"));
            String alignmentLabel = this.activity.getString(ResourceHelper.getStringId("menu_dlg_alignment"));
            String borderLabel = this.activity.getString(ResourceHelper.getStringId("menu_qs_border_format"));
            String cellLabel = this.activity.getString(ResourceHelper.getStringId("menu_qs_cell"));
            this.fontTabIndex = this.toolbox.addTab(fontLabel, this.fontTab.fontTabView);
            this.alignTabIndex = this.toolbox.addTab(alignmentLabel, this.alignTab);
            this.borderTabIndex = this.toolbox.addTab(borderLabel, this.borderTab.tabView);
            this.cellTabIndex = this.toolbox.addTab(cellLabel, this.cellTab.tabView);
        }
    }

    @Override
    protected final void setupListeners() {
        // Re-reads the same four labels from the current resources and applies them by the indices
        // that initTabs stored.
        String fontLabel = this.activity.getString(ResourceHelper.getStringId("tbl_toolbox_font"));
        String alignmentLabel = this.activity.getString(ResourceHelper.getStringId("menu_dlg_alignment"));
        String borderLabel = this.activity.getString(ResourceHelper.getStringId("menu_qs_border_format"));
        String cellLabel = this.activity.getString(ResourceHelper.getStringId("menu_qs_cell"));
        this.toolbox.updateTab(fontLabel, this.fontTabIndex);
        this.toolbox.updateTab(alignmentLabel, this.alignTabIndex);
        this.toolbox.updateTab(borderLabel, this.borderTabIndex);
        this.toolbox.updateTab(cellLabel, this.cellTabIndex);
    }

    @Override
    public final void showTab() {
        this.toolbox.show();
    }

    @Override
    public final void hideTab() {
        this.toolbox.hide();
    }

    @Override
    public final void updateTabState() {
        // updateTabState, applyChanges and relayout all reduce to a toolbox refresh.
        this.toolbox.refresh();
    }

    @Override
    public final void applyChanges() {
        this.toolbox.refresh();
    }

    @Override
    public final void relayout() {
        this.toolbox.refresh();
    }

    // on a rotation before the sheet is ready the toolbox goes back to its folded place.
    public final void resetPosition() {
        this.toolbox.collapseImmediately();
    }

    public final void setFormatListener(FormatListener listener) {
        this.formatListener = listener;
    }
}
