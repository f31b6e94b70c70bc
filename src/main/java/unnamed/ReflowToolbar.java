/*
 * Builds and drives the reflow view's table toolbox. initToolbox runs only when the feature flag
 * is on; it creates insert, layout and styles tabs, registers them under localized titles and
 * attaches a click listener. onShow opens on the insert tab when the cursor is outside a table and
 * a table may be inserted, and on the layout tab otherwise. The other methods use toolbox and the
 * tabs, so initToolbox must have run with the flag on first.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;
import com.qo.android.quickword.ui.QWDragTableToolbox;

/**
 * Table toolbox handling for the reflow view.
 */
public final class ReflowToolbar extends ToolbarCallbacks {
	private TableStylesTab styleToolbar;
	private QWDragTableToolbox toolbox;

	public ReflowToolbar(final Quickword app, final PageControl pageControl) {
		super(app, pageControl);
	}

	@Override
	public final void initToolbox(final Quickword app) {
		if (FeatureFlags.isEnabled()) {
			this.toolbox = this.pageControl.getTableToolbox();

			this.insertPanel = new InsertTablePanel(app);
			this.insertPanel.setListener(this);

			this.layoutTab = new TableLayoutTab(app);
			this.layoutTab.setListener(this);

			this.toolbox.setInsertPanel(this.insertPanel);
			this.toolbox.setLayoutTab((TableLayoutTab) this.layoutTab);

			final IMobileToolbarListener listener = new ReflowToolbarClickListener(this);

			this.styleToolbar = new TableStylesTab(app);
			this.toolbox.setStylesTab(this.styleToolbar);

			// Tabs are keyed by their localized titles; onShow selects them through the same New
			// and layout strings.
			this.toolbox.addTab(this.toolbox.getContext().getString(ResourceHelper.getStringId("New")), this.insertPanel);
			this.toolbox.addTab(this.toolbox.getContext().getString(ResourceHelper.getStringId("layout")), this.layoutTab);
			this.toolbox.addTab(this.toolbox.getContext().getString(ResourceHelper.getStringId("styles")), this.styleToolbar.getView());

			this.toolbox.setTabListener(listener);
		}
	}

	@Override
	public final boolean isVisible() {
		return this.toolbox.isOpen();
	}

	@Override
	public final void onShow() {
		// An already open toolbox keeps its tab; only the enabled state and buttons are refreshed.
		if (!this.toolbox.isOpen()) {

			// clear any previous tab from display.
			this.toolbox.clearTab();

			final TextPosition2 textPosBlock = this.pageControl.getCursorController().getPosition();

			// the layout tab is shown for a nested text position or when no table can be inserted.
			if ((textPosBlock == null || !textPosBlock.isNested()) && canInsertTable()) {
				this.insertPanel.resetSize();
				this.insertActive = true;
				this.toolbox.selectTab(this.context.getString(ResourceHelper.getStringId("New")));

			} else {
				this.toolbox.selectTab(this.context.getString(ResourceHelper.getStringId("layout")));
			}
		}
		updateEnabledState();
		updateButtons();
	}

	@Override
	public final void onHide() {
		// insertActive is cleared here because onShow only ever sets it to true.
		this.insertActive = false;
		this.toolbox.close();
		this.toolbox.resetTabs();
		return;
	}

	@Override
	public final void onHideAction() {
		onHide();
	}

	@Override
	public final void onRefresh() {
		this.insertPanel.rebuildControls();
		((TableLayoutTab) this.layoutTab).initViews();

		updateButtons();
	}

	@Override
	protected final void updateEnabledState() {
		super.updateEnabledState();

		final TextPosition2 pos = this.pageControl.getCursorController().getPosition();
		// The styles tab is enabled only for a nested cursor position, that is, one inside a
		// table.
		this.styleToolbar.getView().setEnabled(pos != null && pos.isNested());
	}

}
