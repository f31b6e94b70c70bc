/*
 * Posted by LayoutSwitcher after a layout switch; updates the toolbar state, refreshes the views
 * and updates the layout, in that order.
 */
package unnamed;

final class LayoutSwitchFinisher implements Runnable
{
    private LayoutSwitcher switcher;
    
    LayoutSwitchFinisher(final LayoutSwitcher switcher) {
        super();
        this.switcher = switcher;
    }
    
    @Override
    public final void run() {
        this.switcher.control.quickword.updateToolbarState();
        this.switcher.control.refreshViews();
        this.switcher.control.updateLayout();
    }
}
