/*
 * Runnable that refreshes the text editor held by the given gesture handler, reading the handler's
 * fields when it runs rather than when it is built.
 */
package unnamed;

import android.content.res.Configuration;

final class RefreshTask2 implements Runnable
{

	private PageGestureHandler handler;
	
    RefreshTask2(PageGestureHandler pagegesturehandler2)
    {
        handler = pagegesturehandler2;
    }

    @Override
    public final void run()
    {
    	handler.textEditor.refresh();
        // Landscape also clears the zoomed state after the refresh.
        if(handler.orientation == Configuration.ORIENTATION_LANDSCAPE)
        	handler.textEditor.setZoomed(false);
    }
}
