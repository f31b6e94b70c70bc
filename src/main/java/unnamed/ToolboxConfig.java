package unnamed;

/**
 * Resource ids for the toolbox; -1 in the optional fields means unset.
 */
public final class ToolboxConfig {
	
	/**
	 * Root layout; it must inflate to a QOToolboxRootView with tracks, scroller and arrow views.
	 */
	public int toolbarLayout;						//toolbar layout
	
	public int itemLayout;						//Item Layout(icon & title)
	
	/**
	 * Background for each delimiter view.
	 */
	public int delimiterDrawable;				//item separator
	
	/**
	 * Layout inflated for each delimiter.
	 */
	public int customViewLayout;				//delimiter view layout
	
	public int arrowUpRes = -1;
	
	public int arrowDownRes = -1;
	
	/**
	 * Used as a color resource by ToolboxPopup, despite its name.
	 */
	public int animationRes = -1;
	
	/**
	 * Leaves all optional resources at -1.
	 */
	public ToolboxConfig(int toolbarLayout,
			int itemLayout,
			int delimiterDrawable,
			int customViewLayout) {
		//no arrow-up image by default
		this(toolbarLayout, itemLayout, delimiterDrawable, customViewLayout, -1);
	}
	
	/**
	 * Only the up arrow can be set here; the other optional fields are reset to -1.
	 */
	public ToolboxConfig(int toolbarLayout,
			int itemLayout,
			int delimiterDrawable,
			int customViewLayout,
			int arrowUpRes) {
		this.toolbarLayout = toolbarLayout;
		this.itemLayout = itemLayout;
		this.delimiterDrawable = delimiterDrawable;
		this.customViewLayout = customViewLayout;
		//set up default
		this.arrowUpRes = arrowUpRes;
		arrowDownRes = -1;
		animationRes = -1;
	}
}
