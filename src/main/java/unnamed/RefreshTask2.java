package unnamed;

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
        // Orientation 2 also clears the zoomed state after the refresh.
        if(handler.orientation == 2)
        	handler.textEditor.setZoomed(false);
    }
}
