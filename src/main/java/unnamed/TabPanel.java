package unnamed;

import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.dragtoolbox.border.control.QSBorderTabControl;
import com.qo.android.quicksheet.dragtoolbox.control.QOAlignTabView;
import com.qo.android.quicksheet.dragtoolbox.control.QSCellTabControl;
import com.qo.android.quicksheet.dragtoolbox.control.QSFontFormatTabControl;

/**
 * Toolbox with the font, border, cell and alignment tabs that follows the model and reinitialises
 * the active tab on changes; it applies the alignment tab's picks.
 */
public abstract class TabPanel
        implements
        StateListener,
        ContentListener,
        DrawingToolListener,
        ActionListener,
        AlignListener
{

    public boolean active = false;
    // whether the panel was shown when the screen hid it for editing, to show it again after.
    public boolean wasShown;

    protected QSCellTabControl cellTab;
    protected int cellTabIndex;
    protected QOAlignTabView alignTab;
    protected int alignTabIndex;
    protected OfficeActivity activity;
    protected QSFontFormatTabControl fontTab;
    protected int fontTabIndex;
    private SheetModel host;
    protected QSBorderTabControl borderTab;
    protected int borderTabIndex;
    private CellRange selection;
    public ToolboxHost tabContainer;
    // the colour picker of the tabs: the toolbox that shows it.
    public com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox colorPicker;

    public TabPanel(OfficeActivity activity, SheetModel controller)
    {
        this.activity = activity;
        this.host = controller;

        // With the feature off, no listeners or tabs are created, so tab fields stay null.
        if (!FeatureFlags.isEnabled())
        {
            return;
        }

        // the model's listeners: it tells the panel of selections and content changes.
        this.host.addListener(this);
        this.tabContainer = this.createTabContainer();

        if (FeatureFlags.isEnabled())
        {
            this.fontTab = new QSFontFormatTabControl(this.activity, this.host, this.tabContainer, this.getFontTabTitle());
            borderTab = new QSBorderTabControl(this.activity, this.host, this.tabContainer, this.getBorderTabTitle());
            cellTab = new QSCellTabControl(this.activity, this.host, this.getCellTabTitle());
            alignTab = new QOAlignTabView(this.activity, this.getAlignTabTitle());
            alignTab.alignListener = this;
            // The font tab is selected first: the colour picked goes to it.
            this.tabContainer.removeAllColorChangeListeners();
            this.tabContainer.addColorChangeListener(fontTab);
        }

        // Runs after the tabs exist, so subclasses can use them.
        this.initTabs();
    }

    // Height of the tallest tab plus a fixed margin.
    public int getToolboxHeight()
    {
        int height = 0;
        if (this.fontTab != null)
        {
            height = this.fontTab.fontTabView.getHeight();
        }

        if (this.borderTab != null)
        {
            int borderHeight = this.borderTab.tabView.getHeight();
            if (borderHeight > height)
            {
                height = borderHeight;
            }
        }

        if (this.cellTab != null)
        {
            int cellHeight = this.cellTab.tabView.getHeight();
            if (cellHeight > height)
            {
                height = cellHeight;
            }
        }
        if (alignTab != null)
        {
            final int alignHeight = this.alignTab.getHeight();
            if (alignHeight > height)
            {
                height = alignHeight;
            }
        }
        if (tabContainer != null)
        {
            final int tabHeight = this.tabContainer.getContentHeight();
            if (tabHeight > height)
            {
                height = tabHeight;
            }
        }
        // Fixed 26 added on top, e.g. tallest tab 200 gives 226.
        return 26 + height;
    }

    protected abstract ToolboxHost createTabContainer();

    public final QSFontFormatTabControl getFontTab()
    {
        return this.fontTab;
    }

    protected abstract String getFontTabTitle();

    public final void applyBold()
    {
        if (this.fontTab != null)
        {
            // The panel may be missing; the font property is applied regardless.
            if (this.fontTab.fontTabView != null)
            {
                this.fontTab.fontTabView.boldButton.toggle();
            }
            this.fontTab.onBold();
        }
    }

    public final void applyItalic()
    {
        if (this.fontTab != null)
        {
            if (this.fontTab.fontTabView != null)
            {
                this.fontTab.fontTabView.italicButton.toggle();
            }
            this.fontTab.onItalic();
        }
    }

    public final void applyUnderline()
    {
        if (this.fontTab != null)
        {
            if (this.fontTab.fontTabView != null)
            {
                this.fontTab.fontTabView.underlineButton.toggle();
            }
            this.fontTab.onUnderline();
        }
    }

    public abstract void applyChanges();

    /**
     * Needs all four tabs; with the feature off they are null and this throws.
     */
    public final void disposeTabs()
    {
        this.resetTabs();
        this.setupListeners();
    }

    public abstract boolean isAttached();

    public abstract boolean isEditing();

    public abstract void hideTab();

    protected abstract void initTabs();

    protected abstract boolean isTabEnabled();

    @Override
    public final void onActionResult(ActionResult actionResult)
    {
        this.reinitActiveTab();
    }

    public final void setBulletListener(BulletListener listener)
    {
        if (this.cellTab != null)
        {
            this.cellTab.bulletListener = listener;
        }
    }

    @Override
    public final void onContentChanged()
    {
        this.reinitActiveTab();
    }

    @Override
    public final void onSelectionChanged(CellRange selection)
    {
        if (!this.isTabEnabled())
        {
            return;
        }

        // Compared before storing, so only a changed selection triggers a reinit.
        if (!selection.equals(this.selection))
        {
            this.reinitActiveTab();
        }
        this.selection = selection;
    }

    @Override
    public final void onTabSelected(int index)
    {
        // Tab picks are ignored here.
        return;
    }

    @Override
    public final void onViewUpdated()
    {
        this.reinitActiveTab();
    }

    protected abstract void setupListeners();

    public final void refreshFont()
    {
        this.reinitActiveTab();
    }

    public final void refreshIfEditing()
    {
        if (this.isEditing() && this.isAttached())
        {
            this.applyChanges();
        }
    }

    public final void refreshSpacing()
    {
        this.reinitActiveTab();
    }

    public final void refreshBullet()
    {
        this.reinitActiveTab();
    }

    public abstract void showTab();

    protected abstract int getActiveTabIndex();

    protected abstract String getBorderTabTitle();

    protected abstract String getAlignTabTitle();

    /**
     * Only the font and border tabs take the colour picker's colour; the alignment and cell tabs
     * just reinit.
     */
    protected final void reinitActiveTab()
    {
        if (this.tabContainer != null)
        {
            final int activeTabIndex = this.getActiveTabIndex();

            if (activeTabIndex == this.fontTabIndex && this.fontTab != null)
            {
                // the colour picked goes to the font tab, not to the border tab
                this.tabContainer.removeAllColorChangeListeners();
                this.tabContainer.addColorChangeListener(this.fontTab);
                this.fontTab.onRefresh();
            }
            else if (activeTabIndex == this.alignTabIndex && this.alignTab != null)
            {
                this.refreshAlign();
            }
            else if (activeTabIndex == this.borderTabIndex && this.borderTab != null)
            {
                this.tabContainer.removeAllColorChangeListeners();
                this.tabContainer.addColorChangeListener(this.borderTab);
                this.borderTab.refresh();
            }
            else
            {
                // An index matching no existing tab is an error.
                if (activeTabIndex != this.cellTabIndex || this.cellTab == null)
                {
                    throw new IllegalStateException("Can't reinit active tab");
                }
                this.cellTab.refreshView();
            }
        }
    }

    public final void resetTabs()
    {
        // Needs all four tabs to exist, as in disposeTabs.
        // each tab shows the selection anew
        this.fontTab.onRefresh();
        this.refreshAlign();
        this.cellTab.refreshView();
        this.borderTab.refresh();
    }

    public abstract void updateTabState();

    public final void updateTab()
    {
        this.reinitActiveTab();
    }

    protected abstract String getCellTabTitle();

    // the alignment tab shows the alignment and wrapping of the selection's first cell.
    private void refreshAlign()
    {
        CellRange range = this.host.selection;
        Cell cell = this.host.getCellAt(range.firstRow, range.firstColumn);
        CellFormat format = cell == null ? new CellFormat() : cell.getFormat();
        int column = format.horizontalAlignment == CellFormat.ALIGN_CENTER ? 1
                : format.horizontalAlignment == CellFormat.ALIGN_RIGHT ? 2 : 0;
        this.alignTab.alignState.align = AlignmentUtils.codeOf(column, format.verticalAlignment, false);
        this.alignTab.alignWidget.setAlign(this.alignTab.alignState.align);
        // the state is set before the box, so the box's change is not taken for a pick
        this.alignTab.checked = format.wrapText;
        this.alignTab.checkBox.setChecked(format.wrapText);
    }

    // a new alignment picked on the alignment tab: the selection's cells take it.
    @Override
    public final void onAlignChanged(AlignState state)
    {
        ActionsFactory.getInstance().execute(
                ActionsFactory.getInstance().createAlignmentAction(this.host.selection, state.align));
    }

    // the wrap text box of the alignment tab: the selection's cells wrap their text or not.
    @Override
    public final void onTabCheckedChanged(boolean checked)
    {
        ActionsFactory.getInstance().execute(
                ActionsFactory.getInstance().createWrapTextAction(this.host.selection, checked));
    }

    // the screen's menu shows the format panel.
    public final void showFormat()
    {
        this.showTab();
    }

    // the screen that shows the panel.
    public final void setHost(OfficeActivity host)
    {
        this.activity = host;
    }

    // the panel lays itself out again (after a rotation).
    public abstract void relayout();
}
