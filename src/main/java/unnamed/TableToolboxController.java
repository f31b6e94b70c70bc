/*
 * Connects the three format panels to a drag toolbox found in the activity layout, and shows,
 * expands, collapses and hides it. initPanels runs from the base constructor: it finds the
 * toolbox, registers this object for its events and creates the panels. The constructor then adds
 * one tab per panel and keeps the tab ids so refreshTabs can retitle them. onToolboxOpened and
 * onToolboxClosed only log.
 */
package unnamed;

import com.qo.logger.Logger;
import android.app.Activity;

import com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox;

public final class TableToolboxController extends BaseToolboxHolder implements ToolboxStateListener, ToolboxEventListener {
	/**
	 * Assigned in initPanels during the super constructor. It has no initializer, because one
	 * would overwrite that value once super returns.
	 */
	public BaseDragToolbox dragToolbox;
	private int fontTabId;
	private int paragraphTabId;
	private int shapeTabId;

	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param fontVersion
	 */
	public TableToolboxController(Activity activity, int fontVersion) {
		super(activity, fontVersion);
		if (FeatureFlags.isEnabled()) {
			// Tabs are added in the order font, paragraph, shape, and each id is later used to
			// retitle its tab.
			fontTabId = dragToolbox.addTab(activity.getString(ResourceResolver.getStringId("tbl_toolbox_font")), fontPanel.container);
			paragraphTabId = dragToolbox.addTab(activity.getString(ResourceResolver.getStringId("tbl_toolbox_paragraph")), paragraphPanel.container);
			shapeTabId = dragToolbox.addTab(activity.getString(ResourceResolver.getStringId("sm_tbox_tab_shape")), shapePanel.container);
		}
	}

	@Override
	protected final ToolboxListener getToolbox() {
		return dragToolbox;
	}

	@Override
	protected final void initPanels(Activity activity, int fontVersion) {
		if (FeatureFlags.isEnabled()) {
			dragToolbox = (BaseDragToolbox) activity.findViewById(ResourceResolver.getViewId("drag_toolbox_layout_id"));
			dragToolbox.setEventListener(this);
			dragToolbox.setStateListener(this);
			dragToolbox.prepare();

			fontPanel = new FontFormatPanel(activity, dragToolbox, fontVersion);
			paragraphPanel = new ParagraphAlignmentPanel(activity, dragToolbox);
			shapePanel = new ShapeFormatPanel(activity, dragToolbox);
		}
	}

	@Override
	public final boolean isDragToolboxShown() {
		return !FeatureFlags.isEnabled() ? false : dragToolbox.isShown();
	}

	@Override
	public final boolean isDragToolboxExpanded() {
		return !FeatureFlags.isEnabled() ? false : dragToolbox.isExpanded();
	}

	@Override
	public final void openToolbox() {
		if (FeatureFlags.isEnabled()) {
			// Each step is checked first, so repeated calls do nothing extra.
			if (!dragToolbox.isShown()) {
				dragToolbox.showToolbox();
			}
			if (!dragToolbox.isExpanded()) {
				dragToolbox.expand();
			}
		}
	}
	

	@Override
	public final void collapseToolbox() {
		if (FeatureFlags.isEnabled()) {
			if (dragToolbox.isExpanded()) {
				dragToolbox.collapse();
			}
		}
	}

	@Override
	public final void showDragToolbox() {
		if (FeatureFlags.isEnabled()) {
			dragToolbox.showToolbox();
		}
	}

	@Override
	public final void hideDragToolbox() {
		if (FeatureFlags.isEnabled()) {
			// An expanded toolbox is collapsed with collapseImmediately before it is hidden.
			if (dragToolbox.isExpanded()) {
				dragToolbox.collapseImmediately();
			}
			dragToolbox.hideToolbox();
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void onToolboxOpened() {
		Logger.getLogger().log("TESTPOINT: Toolbox is opened");
	}

	/** {@inheritDoc} */
	@Override
	public final void refreshTabs() {
		// Unlike the other methods, this one is not gated by FeatureFlags, so dragToolbox must
		// already exist.
		dragToolbox.setTabTitle(activity.getString(ResourceResolver.getStringId("tbl_toolbox_font")), fontTabId);
		dragToolbox.setTabTitle(activity.getString(ResourceResolver.getStringId("tbl_toolbox_paragraph")), paragraphTabId);
		dragToolbox.setTabTitle(activity.getString(ResourceResolver.getStringId("sm_tbox_tab_shape")), shapeTabId);
	}

	@Override
	public final void onToolboxClosed() {
		Logger.getLogger().log("TESTPOINT: Toolbox is closed");
	}

}
