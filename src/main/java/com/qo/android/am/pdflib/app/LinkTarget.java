/*
 * Resolves a PDF GoTo link to a destination page and scroll point, looking up a named destination
 * when the link has no direct one, and caches both values after first use.
 */
package com.qo.android.am.pdflib.app;

import com.qo.android.am.pdflib.pdf.CpdfRender;
import com.qo.android.am.pdflib.pdf.LinkDest;
import com.qo.android.am.pdflib.pdf.LinkGoTo;
import com.qo.android.am.pdflib.pdf.PDFRef;
import com.qo.android.am.pdflib.render.XYPoint;

class LinkTarget
{
	private LinkDest dest;
	private CpdfRender pdfRender;
	private int pageNum;
	private XYPoint scroll;
	
	LinkTarget(LinkGoTo gotoLink, CpdfRender pdfRender)
	{
		this.pdfRender = pdfRender;
		// -1 marks the page as not yet resolved.
		pageNum = -1;
		dest = gotoLink.getDest();
		if (dest == null)
		{ // try a named reference
			String refName = gotoLink.getNamedDest();
			if (refName != null)
			{
				dest = pdfRender.findDest(refName);
			}
		}
	}
	
	int getPageNum()
	{
		if (pageNum == -1)
		{
			// Without a destination the target falls back to page 1.
			if (dest == null)
			{
				pageNum = 1;
			}
			else if (dest.isPageRef())
			{
				PDFRef pageRef = dest.getPageRef();
				pageNum = pdfRender.findPage(pageRef);
			}
			else
			{
				pageNum = dest.getPageNum();
			}
		}

		return pageNum;
	}
	
	XYPoint getScrollPoint()
	{
		// destination coordinates are scaled by 100
		int x, y;
		if (dest == null)
		{
			// With no destination, x is 0 and y is the page height, or 0 if that lookup throws.
			x = 0;
			try
			{
				y = pdfRender.getPageHeight(getPageNum());
			}
			catch (Exception e)
			{
				y = 0;
			}
		}
		else
		{
			// Example: a left of 72.5 becomes an x of 7250.
			float fval = dest.getLeft();
			x = (int)(fval * 100F);
			fval = dest.getTop();
			y = (int)(fval * 100F);
			// no top given and the top is not to be changed: use the page height
			if ((y == 0) && !dest.getChangeTop())
			{
				try
				{
					y = pdfRender.getPageHeight(getPageNum());
				}
				catch (Exception e) {}
			}
		}
		return new XYPoint(x, y);
	}
	
	int getXScroll()
	{
		if (scroll == null)
		{
			// Computed once and shared by both getters.
			scroll = getScrollPoint();
		}
		return scroll.x;
	}
	
	int getYScroll()
	{
		if (scroll == null)
		{
			scroll = getScrollPoint();
		}
		return scroll.y;
	}
	
	boolean isValid()
	{
		return dest != null;
	}
}
