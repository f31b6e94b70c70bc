package com.qo.android.am.pdflib.app;

import android.widget.Scroller;

/**
 * This class is used to manage the flinging of the page.
 */
public class FlingManager implements Runnable
{
	private boolean aborted;
	private boolean flinging;
	private int hint;
	private int lastX;
	private int lastY;
    private RenderView rv;
	private Scroller scroller;

    public FlingManager(RenderView rv)
	{
		this.rv = rv;
		this.scroller = new Scroller(rv.getContext());
	}
	
	private void init()
	{
		stop(); // stop any previous flinging
		lastY = 0;
		lastX = 0;
		aborted = false;
		flinging = true;
		hint = 1;
	}
	
	public boolean isFlinging()
	{
		return flinging;
	}
	
	public void run()
	{
		// Set by stop, so a runnable already queued does nothing after a new fling or an abort.
		if (aborted) return;
		
		if (scroller.computeScrollOffset())
		{
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			if ((x != lastX) || (y != lastY))
			{
				// The scroller works in its own coordinates from 0,0; only the change since the
				// last step is passed on, negated.
				rv.scrollDelta(lastX-x, lastY-y, hint);
				lastX = x;
				lastY = y;
				// first step uses hint 1, later steps use hint 2
				if (hint == 1) hint = 2;
			}
			rv.post(this);
		}
		else
		{//terminate any active scroll
			// Zero deltas with hint 3 mark the end of the scroll.
			rv.scrollDelta(0, 0, 3);
			flinging = false;
		}
	}
	
	public void start(int velX, int velY)
	{
		init();
		// Unbounded limits let the fling run until its velocity decays, without clamping.
		scroller.fling(lastX,
				lastY,
				velX,
				velY,
				Integer.MIN_VALUE, Integer.MAX_VALUE,
				Integer.MIN_VALUE, Integer.MAX_VALUE);
		rv.post(this);
	}
	
	public void start(int dx, int dy, int dur)
	{
		init();
		scroller.startScroll(lastX, lastY, dx, dy, dur);
		rv.post(this);
	}
	
	public void start(int velX, int velY, int minX, int maxX, int minY, int maxY)
	{
		init();
		scroller.fling(lastX, lastY, velX, velY, minX, maxX, minY, maxY);
		rv.post(this);
	}
	
	public void stop()
	{
		aborted = true;
		flinging = false;
		// Clearing queued runnables stops an old loop from driving the shared scroller after a
		// restart.
		rv.removeCallbacks(this); // make sure any previous runnables are removed
		scroller.abortAnimation();
	}
}
