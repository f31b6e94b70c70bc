/*
 * Construction order matters: bindToolbox runs first because getToolbox, called right after,
 * supplies the view that the font and shape tabs are built on. Both abstract methods run inside
 * this constructor, before a subclass's own constructor body, so they must not depend on subclass
 * fields set there.
 */
package unnamed;

import android.app.Activity;

import com.qo.android.quickpoint.smtoolbox.ParagraphFormatTab;
import com.qo.logger.Logger;

/**
 * The editor's format toolbox: binds the toolbox view of the activity's layout, then builds the
 * font, paragraph and shape tabs, which hand their changes to the activity (as the font style,
 * alignment and shape fill listener it is). Subclasses put the tabs into their toolbox view.
 */
public abstract class BaseToolbox {
	protected final Activity activity;
	protected final int type;
	public FontFormatTab fontTab;
	public ParagraphFormatTab paragraphTab;
	public ShapeFormatTab shapeTab;

	protected BaseToolbox(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
		bindToolbox(activity);
		fontTab = new FontFormatTab(activity, getToolbox());
		paragraphTab = new ParagraphFormatTab(activity);
		shapeTab = new ShapeFormatTab(activity, getToolbox());
		// A tab's listener is set only when the activity implements that interface; otherwise the
		// tab keeps whatever listener it was built with.
		if (activity instanceof FontStyleListener) {
			fontTab.styleListener = (FontStyleListener) activity;
		}
		if (activity instanceof AlignmentListener) {
			paragraphTab.alignListener = (AlignmentListener) activity;
		}
		if (activity instanceof ShapeFillListener) {
			shapeTab.fillListener = (ShapeFillListener) activity;
		}
	}

	protected abstract ToolboxHost getToolbox();

	protected abstract void bindToolbox(Activity activity);

	public abstract boolean isToolboxShown();

	public abstract boolean isToolboxExpanded();

	public abstract void showToolbox();

	public abstract void collapseToolbox();

	public abstract void restoreToolbox();

	public abstract void dismissToolbox();

	public abstract void refreshTabTitles();

	/**
	 * The base method only logs the tab number; subclasses that react to tab changes override it.
	 */
	public void onTabChanged(int tab) {
		Logger.getLogger().verbose("TESTPOINT: Toolbox tab " + tab + " is selected");
	}
}
