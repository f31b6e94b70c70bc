package unnamed;

import com.qo.android.quickcommon.OfficeActivity;

import org.apache.poi.ssf.IFont;

/**
 * Toolbox with font, spacing, bullet and colour tabs that follows the model and reinitialises the
 * active tab on changes.
 */
public abstract class TabPanel
        implements
        StateListener,
        ContentListener,
        SelectionListener,
        DrawingToolListener,
        ActionListener
{

    public boolean active = false;

    protected BulletTab bulletTab;
    protected int bulletTabIndex;
    protected ColorTab colorTab;
    protected int colorTabIndex;
    protected OfficeActivity activity;
    protected FontTab fontTab;
    protected int fontTabIndex;
    private SheetModel host;
    protected SpacingTab spacingTab;
    protected int spacingTabIndex;
    private CellRange selection;
    public ToolboxListener tabContainer;

    public TabPanel(OfficeActivity activity, SheetModel controller)
    {
        this.activity = activity;
        this.host = controller;

        // With the feature off, no listeners or tabs are created, so tab fields stay null.
        if (!FeatureFlags.isEnabled())
        {
            return;
        }

        this.host.addContentListener((ContentListener) this);
        this.host.addStateListener(this);
        this.host.selectionListeners.add(this);
        this.host.itemSelectionListeners.add(this);
        this.tabContainer = this.createTabContainer();

        if (FeatureFlags.isEnabled())
        {
            this.fontTab = new FontTab(this.activity, this.host, this.tabContainer, this.getFontTabTitle());
            spacingTab = new SpacingTab(this.activity, this.host, this.tabContainer, this.getSpacingTabTitle());
            bulletTab = new BulletTab(this.activity, this.host, this.getBulletTabTitle());
            colorTab = new ColorTab(this.activity, this.host, this.getColorTabTitle());
            // The font tab is selected first.
            this.tabContainer.select(fontTab);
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
            height = this.fontTab.panel.getHeight();
        }

        if (this.spacingTab != null)
        {
            int spacingHeight = this.spacingTab.panel.getHeight();
            if (spacingHeight > height)
            {
                height = spacingHeight;
            }
        }

        if (this.bulletTab != null)
        {
            int bulletHeight = this.bulletTab.panel.getHeight();
            if (bulletHeight > height)
            {
                height = bulletHeight;
            }
        }
        if (colorTab != null)
        {
            final int colorHeight = this.colorTab.panel.getHeight();
            if (colorHeight > height)
            {
                height = colorHeight;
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

    protected abstract ToolboxListener createTabContainer();

    public final FontTab getFontTab()
    {
        return this.fontTab;
    }

    protected abstract String getFontTabTitle();

    public final void applyBold()
    {
        if (this.fontTab != null)
        {
            // The panel may be missing; the font property is applied regardless.
            if (this.fontTab.panel != null)
            {
                this.fontTab.panel.toggleBold();
            }
            this.fontTab.applyFontProperty(IFont.AFFECTED_PROPS.BOLD);
        }
    }

    public final void applyItalic()
    {
        if (this.fontTab != null)
        {
            if (this.fontTab.panel != null)
            {
                this.fontTab.panel.toggleItalic();
            }
            this.fontTab.applyFontProperty(IFont.AFFECTED_PROPS.ITALIC);
        }
    }

    public final void applyUnderline()
    {
        if (this.fontTab != null)
        {
            if (this.fontTab.panel != null)
            {
                this.fontTab.panel.toggleUnderline();
            }
            this.fontTab.applyFontProperty(IFont.AFFECTED_PROPS.UNDERLINE);
        }
    }

    public abstract void applyChanges();

    /**
     * Needs all four tabs; with the feature off they are null and this throws.
     */
    public final void disposeTabs()
    {
        this.fontTab.panel.reset();
        this.spacingTab.panel.reset();
        BulletView bulletView = this.bulletTab.panel;
        bulletView.reset();
        BulletMenuState bulletMenuState = this.bulletTab.menuState;

        bulletMenuState.reset();
        bulletMenuState.clearSelection();
        this.colorTab.panel.reset();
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
        if (this.bulletTab != null)
        {
            this.bulletTab.bulletListener = listener;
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

    @Override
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

    protected abstract String getSpacingTabTitle();

    protected abstract String getColorTabTitle();

    /**
     * Only the font and spacing tabs swap selection; colour and bullet tabs just reinit.
     */
    protected final void reinitActiveTab()
    {
        if (this.tabContainer != null)
        {
            final int activeTabIndex = this.getActiveTabIndex();

            if (activeTabIndex == this.fontTabIndex && this.fontTab != null)
            {
                this.tabContainer.select(this.fontTab);
                this.tabContainer.deselect(this.spacingTab);
                this.fontTab.reinit();
            }
            else if (activeTabIndex == this.colorTabIndex && this.colorTab != null)
            {
                this.colorTab.reinit();
            }
            else if (activeTabIndex == this.spacingTabIndex && this.spacingTab != null)
            {
                this.tabContainer.select(this.spacingTab);
                this.tabContainer.deselect(this.fontTab);
                this.spacingTab.reinit();
            }
            else
            {
                // An index matching no existing tab is an error.
                if (activeTabIndex != this.bulletTabIndex || this.bulletTab == null)
                {
                    throw new IllegalStateException("Can't reinit active tab");
                }
                this.bulletTab.reinit();
            }
        }
    }

    public final void resetTabs()
    {
        // Needs all four tabs to exist, as in disposeTabs.
        this.fontTab.panel.reset();
        this.colorTab.panel.reset();
        this.bulletTab.panel.reset();
        this.spacingTab.panel.reset();
    }

    public abstract void updateTabState();

    public final void updateTab()
    {
        this.reinitActiveTab();
    }

    protected abstract String getBulletTabTitle();
}
