/*
 * Runs a text search over a RenderView one page at a time, stepping through the hit rectangles the
 * renderer builds for the shown page. findNext and findPrev first pass through preFind, which
 * resets page tracking when the text changes, and then move within hitRects. When a page's hits
 * run out, switchPages marks that page reviewed and goes to the adjacent page, until every page is
 * reviewed. A cancellable progress dialog shows while pages change.
 */
package com.qo.android.am.pdflib.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.qo.android.am.pdflib.blocker.PageRect;
import com.qo.android.base.ResourceHelper;

import java.util.Vector;

/**
 * This class is used for performing page by page text finds
 */
public class FindManager
{
	public static final int FIND_NONE = 0, FIND_NEXT = 1, FIND_PREV = 2;
	
	/**
	 * Set when the user cancels the progress dialog; the next preFind then stops the search
	 * instead of continuing.
	 */
	boolean cancelled;
	private String curText;
	private int curPageNum;
	/**
	 * -1 means hits for the shown page have not been computed yet; otherwise an index into
	 * hitRects.
	 */
	private int hitIndex;
	private Vector hitRects;
	private int startPageNum;
	/**
	 * One flag per page, indexed pageNum - 1; sized when a new search text starts.
	 */
	private boolean[] pagesReviewed;
	private Handler handler;
	private boolean matchCase, matchWord;
	private boolean findMode, paused;
	/**
	 * Summed across pages only to choose between the no-matches and complete messages.
	 */
	private int totalHits;
	private int findDir = FIND_NONE;
	ProgressDialog progress;
    RenderView rv;

    public FindManager(RenderView rv)
	{
    	this.rv = rv;
		clearHits();
	}
    
    private void clearHits()
    {
    	hitIndex = -1;
		hitRects = null;
    }
    
    private boolean preFind(String text)
    {
		if (cancelled)
		{
			stop();
			return false;
		}
		else
		{
			if (paused)
			{
				clearHits();
				paused = false;
			}
			findMode = true;
			// Comparison ignores case, so retyping the same text in another case keeps the
			// reviewed pages, start page and hit position.
			if ((curText == null) || !curText.equalsIgnoreCase(text))
			{
				hitIndex = -1;
				startPageNum = rv.getPageNum();
				pagesReviewed = new boolean[rv.getNumPages()];
				totalHits = 0;
			}
			return true;
		}
    }
    
    private void showProgress(String text, boolean show)
    {
    	if (show)
    	{
    		if (handler == null)
    		{
    			// Created lazily; hiding goes through a message, so the dialog is dismissed later
    			// on the handler's thread rather than inside the caller.
    			handler = new Handler()
    			{
    				public void handleMessage(Message msg)
    				{
    					if (progress != null)
    					{
    						progress.dismiss();
    						progress = null;
    					}
    				}
    			};
    		}
    		
    		if (progress == null)
    		{
    			Context ctx = rv.getContext();
    			progress = ProgressDialog.show(ctx,
    				null,
    				Utils.replace(ctx, "cer_finding", "%1", text),
        			true,
        			true,
    				new DialogInterface.OnCancelListener()
    				{
    					public void onCancel(DialogInterface dlg)
    					{
    						// Besides flagging the cancel, this clears progress so isFinding turns
    						// false, and it re-shows the current page.
    						cancelled = true;
    						progress = null;
    						rv.gotoPage(rv.getPageNum(), null, false, false, true);
    					}
    				});
    		}
    	}
    	else
    	{
    		if (handler != null)
    		{
	    		handler.sendEmptyMessage(0);
	    		handler = null;
    		}
    	}
    }
    
    private void switchPages(String text, int findDir)
    {
    	this.findDir = findDir;
		int pageNum = rv.getPageNum();
		pagesReviewed[pageNum-1] = true;
		// see if all the pages have been reviewed
		boolean allReviewed = true;
		for (int i = pagesReviewed.length - 1; i >= 0; --i)
		{
			if (!pagesReviewed[i])
			{
				allReviewed = false;
				break;
			}
		}
		
		if (allReviewed)
		{// all pages have been reviewed, best to stop now
			int resid;
			if (totalHits == 0)
			{
				resid = ResourceHelper.getStringId("cer_find_no_matches");
			}
			else
			{
				resid = ResourceHelper.getStringId("cer_find_complete");
			}
			Toast t = Toast.makeText(rv.getContext(),
				resid,
				Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			clearHits();
			curText = null;
			showProgress(null, false);
			rv.gotoPage(pageNum, null, false, false, true);
		}
		else
		{// goto next page
			int nextPageNum;
			int numPages = rv.getNumPages();
			// Wraps around: with 5 pages, FIND_NEXT from page 5 goes to 1 and FIND_PREV from page
			// 1 goes to 5.
			if (this.findDir == FIND_NEXT)
			{
				nextPageNum = pageNum < numPages ? pageNum + 1 : 1;
			}
			else
			{
				nextPageNum = pageNum > 1 ? pageNum - 1 : numPages;
			}
			clearHits();
			rv.gotoPage(nextPageNum, null, true, true, false);
			showProgress(text, true);
		}
    }
    
    /** Place all the hit rects on the page. */
	public int calcHitRects(String str)
	{
		// Null or empty text returns 0 without touching curText, curPageNum or hitRects.
		if ((str != null) && (str.length() > 0))
		{
			RenderState state = rv.getRenderState();
			curText = str;
			curPageNum = state.pageNum;
			hitRects = state.pdfRender.makeSearchRects(str, matchCase, matchWord, state.readMode, state.pageNum);
			return (hitRects != null) ? hitRects.size() : 0;
		}
		else
		{
			return 0;
		}
	}
	
	public void findNext(String s)
	{
		if (preFind(s))
		{
			// First call on this page: compute its hits and show the first, or move on at once if
			// it has none.
			if (hitIndex == -1)
			{
				int hits = calcHitRects(s);
				if (hits > 0)
				{
					totalHits += hits;
					hitIndex = 0;
					// show the first hit
			    	rv.ensureVisible(getHitRect(hitIndex), true);
			    	showProgress(null, false);
				}
				else
				{
					switchPages(s, FIND_NEXT);
				}
			}
			else if (hitIndex < (hitRects.size()-1))
			{
				hitIndex++;
				// show the hit
		    	rv.ensureVisible(getHitRect(hitIndex), true);
			}
			else
			{
				// Reached with the last hit shown, e.g. hitIndex 2 of 3 hits, so the search moves
				// on.
				switchPages(s, FIND_NEXT);
			}
		}
	}
	
	public void findPrev(String s)
	{
		if (preFind(s))
		{
	    	if (hitIndex == -1)
	    	{
	    		int hits = calcHitRects(s);
	    		if (hits > 0)
	    		{
	    			totalHits += hits;
	    	    	// Searching backwards starts from the page's last hit.
	    	    	hitIndex = hits - 1;
			    	rv.ensureVisible(getHitRect(hitIndex), true);
			    	showProgress(null, false);
	    		}
	    		else
	    		{
	    			switchPages(s, FIND_PREV);
	    		}
	    	}
	        else if (hitIndex > 0)
	        {
	        	hitIndex--;
		    	rv.ensureVisible(getHitRect(hitIndex), true);
	        }
	        else
	        {
	        	switchPages(s, FIND_PREV);
	        }
		}
	}
	
    public int getCurPageNum()
    {
    	return curPageNum;
    }
    
    public String getCurText()
    {
    	return curText;
    }
    
    public int getFindDir()
    {
    	return findDir;
    }
    
    public int getHitIndex()
    {
    	return hitIndex;
    }
    
    public PageRect getHitRect(int index)
    {
    	return ((index >= 0) && (index < hitRects.size())) ? (PageRect)hitRects.elementAt(index) : null;
    }
	
    public int getNumHits()
    {
    	return (hitRects != null) ? hitRects.size() : 0;
    }
    
    public boolean inFindMode()
    {
    	return findMode;
    }
    
    public boolean isFinding()
    {
    	return progress != null;
    }
    
    public boolean isPaused()
    {
    	return paused;
    }
	
	public void pause()
	{
    	// Keeps curText and hitRects; the paused flag makes the next preFind discard the hits so
    	// they are recomputed.
    	showProgress(null, false);
    	findMode = false;
    	cancelled = false;
    	paused = true;
	}
	
	public void resume()
	{
		boolean ok = false;
		if ((curText != null) && (curText.length() > 0) && (hitRects != null) && (hitIndex >= 0))
		{
			int origSz = hitRects.size();
			int sz = calcHitRects(curText);
			// Keeps the old position only if the hit count is unchanged, e.g. 4 before and 4 now
			// with hitIndex 2; any change stops the search.
			if ((origSz == sz) && (hitIndex < sz))
			{
				findMode = true;
				paused = false;
				ok = true;
			}
		}
		
		if (!ok) stop();
	}
	
	public void stop()
	{
    	showProgress(null, false);
    	curText = null;
    	findMode = false;
    	cancelled = false;
    	paused = false;
    	clearHits();
	}
}
