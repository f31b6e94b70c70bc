package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox;

/**
 * Presents the formatting tabs in the activity's drag toolbox, which acts as host, controller and
 * listener.
 */
public final class FormatDragToolbox extends TabPanel implements DragToolboxListener, DragToolboxStateListener, DragToolboxHost, DragToolboxController {
    public BaseDragToolbox toolbox;

    public FormatDragToolbox(OfficeActivity activity, SheetModel sheetModel) {
        super(activity, sheetModel);
    }

    @Override
    public final int getToolboxHeight() {
        return this.toolbox.getToolboxHeight();
    }

    @Override
    protected final ToolboxListener createTabContainer() {
        // Reached through the tab container's creation, so the toolbox exists before the tab
        // methods use it.
        this.toolbox = (BaseDragToolbox) this.activity.findViewById(ResourceHelper.getViewId("drag_toolbox_base_id"));
        // 4 is View.INVISIBLE, so the toolbox stays hidden until shown.
        this.toolbox.setVisibility(4);
        this.toolbox.setHost((DragToolboxHost) this);
        this.toolbox.addListener((DragToolboxListener) this);
        this.toolbox.addStateListener((DragToolboxStateListener) this);
        this.toolbox.setController((DragToolboxController) this);
        return this.toolbox;
    }

    @Override
    protected final String getFontTabTitle() {
        // These titles are resource keys; several differ from the tab they name, so edit them with
        // initTabs.
        return "tab_sm_font_format";
    }

    public final void forwardListener(ChangeListener baseListener) {
        if (baseListener != null) {
            // Listeners go only to the font and spacing tabs; missing tabs are skipped.
            if (this.fontTab != null && this.fontTab.listener != null) {
                this.fontTab.listener.addChangeListener(baseListener);
            }
            if (this.spacingTab != null && this.spacingTab.listener != null) {
                this.spacingTab.listener.addChangeListener(baseListener);
            }
        }
    }

    @Override
    protected final boolean isTabEnabled() {
        return this.toolbox.isOpen();
    }

    @Override
    protected final int getActiveTabIndex() {
        return this.toolbox.getActiveTabIndex();
    }

    @Override
    protected final String getSpacingTabTitle() {
        return "tab_sm_borders";
    }

    @Override
    public final void refreshTabs() {
        reinitActiveTab();
    }

    @Override
    public final boolean isEditing() {
        // 0 is View.VISIBLE, so editing means the toolbox is visible, not necessarily open.
        return this.toolbox.getVisibility() == 0;
    }

    @Override
    protected final String getColorTabTitle() {
        return "tab_sm_alignment";
    }

    @Override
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
    protected final String getBulletTabTitle() {
        return "tab_sm_cell";
    }

    @Override
    public final void onOpened() {
    }

    @Override
    public final void onClosed() {
    }

    @Override
    protected final void initTabs() {
        // Does nothing until the container has set up the toolbox.
        if (this.toolbox != null) {
            String labelColor = this.activity.getString(ResourceHelper.getStringId("tbl_toolbox_font"));
            String labelBorder = this.activity.getString(ResourceHelper.getStringId("menu_dlg_alignment"));
            // The alignment and border label names are swapped, but each reaches the intended tab
            // index.
            String labelAlignment = this.activity.getString(ResourceHelper.getStringId("menu_qs_border_format"));
            String labelCell = this.activity.getString(ResourceHelper.getStringId("menu_qs_cell"));
            this.fontTabIndex = this.toolbox.addTab(labelColor, this.fontTab.listener);
            this.colorTabIndex = this.toolbox.addTab(labelBorder, this.colorTab.listener);
            this.spacingTabIndex = this.toolbox.addTab(labelAlignment, this.spacingTab.listener);
            this.bulletTabIndex = this.toolbox.addTab(labelCell, this.bulletTab.listener);
        }
    }

    @Override
    protected final void setupListeners() {
        // Loads the same labels as initTabs, in the same order, so indices keep their labels.
        String labelColor = this.activity.getString(ResourceHelper.getStringId("tbl_toolbox_font"));
        String labelBorder = this.activity.getString(ResourceHelper.getStringId("menu_dlg_alignment"));
        String labelAlignment = this.activity.getString(ResourceHelper.getStringId("menu_qs_border_format"));
        String labelCell = this.activity.getString(ResourceHelper.getStringId("menu_qs_cell"));
        this.toolbox.updateTab(labelColor, this.fontTabIndex);
        this.toolbox.updateTab(labelBorder, this.colorTabIndex);
        this.toolbox.updateTab(labelAlignment, this.spacingTabIndex);
        this.toolbox.updateTab(labelCell, this.bulletTabIndex);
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
        this.toolbox.updateState();
    }

    @Override
    public final void applyChanges() {
        this.toolbox.applyChanges();
    }
}
