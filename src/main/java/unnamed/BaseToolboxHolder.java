/*
 * Owns the font, paragraph and shape panels of a toolbox and the activity they belong to, while
 * subclasses supply the toolbox and create the panels. The constructor calls initPanels, which has
 * to fill the three panel fields. The hide and reset methods act on those panels only when
 * FeatureFlags.isEnabled() is true.
 */
package unnamed;

import android.app.Activity;

public abstract class BaseToolboxHolder {

	protected FontFormatPanel fontPanel;
	protected ParagraphAlignmentPanel paragraphPanel;
	protected ShapeFormatPanel shapePanel;
	protected Activity activity;

	/**
	 * Creates the panels and keeps the activity.
	 * 
	 * @param activity
	 * @param fontVersion
	 */
	protected BaseToolboxHolder(Activity activity, int fontVersion) {
		// initPanels runs before the activity field is set, so implementations must use the
		// parameter rather than this.activity.
		initPanels(activity, fontVersion);
		this.activity = activity;
	}

	protected abstract ToolboxListener getToolbox();

	public final FontFormatPanel getFontPanel() {
		return fontPanel;
	}

	public final ParagraphAlignmentPanel getParagraphPanel() {
		return paragraphPanel;
	}

	public final ShapeFormatPanel getShapePanel() {
		return shapePanel;
	}

	protected abstract void initPanels(Activity activity, int fontVersion);
	
	public final boolean isToolboxShown() {
		return getToolbox().isPickerShown();
	}
	
	public final void hideFontPanel(){
		if(FeatureFlags.isEnabled()){
		fontPanel.setPanelEnabled(false);
		}
	}

	public abstract boolean isDragToolboxShown();
	
	public final void hideParagraphPanel(){
		if(FeatureFlags.isEnabled()){
		paragraphPanel.setEnabledState(false);
		}
	}

	public abstract boolean isDragToolboxExpanded();

	public final void hideShapePanel(){
		if(FeatureFlags.isEnabled()){
		shapePanel.setEnabledState(false);
		}
	}
	
	public final void refreshToolbox(){
		getToolbox().refresh();
	}
	
	public abstract void openToolbox();

	public abstract void collapseToolbox();

	public abstract void showDragToolbox();

	public abstract void hideDragToolbox();

	public abstract void refreshTabs();

	/**
	 * Reset panels and layout.
	 */
	public final void resetPanels() {
		if(FeatureFlags.isEnabled()){
		fontPanel.inflatePanel();
		paragraphPanel.buildView();
		// rebuild the shape panel, keeping its fill color and enabled state
		boolean enabled = shapePanel.fillColorButton.isEnabled();
		int color = shapePanel.fillColorButton.getColor();
		// buildView adds a new view to the container without clearing it, so the old view is
		// removed first to keep two copies from stacking.
		shapePanel.container.removeAllViews();
		shapePanel.buildView();
		shapePanel.fillColorButton.setColor(color);
		shapePanel.setEnabledState(enabled);
		// Tab titles are applied again once the panels are rebuilt.
		refreshTabs();
		}
	}
	


}
