/*
 * Holds a location as an int type code, one of the TYPE_ constants, paired with one untyped object
 * that the getters cast to a point, range or rectangle. Callers should check getType first, since
 * a getter that does not match the stored object throws ClassCastException.
 */
package com.qo.android.am.pdflib.app;

import com.qo.android.am.pdflib.blocker.ObjRange;
import com.qo.android.am.pdflib.render.XYPoint;
import com.qo.android.am.pdflib.render.XYRect;

class Location
{
	public static final int TYPE_NONE		    = 0;
	public static final int TYPE_IMAGE_RECT	    = 1;
	public static final int TYPE_TEXT_RANGE	    = 2;
	public static final int TYPE_TEXT_RECT	    = 3;
	public static final int TYPE_PAGE_BOTTOM 	= 4;
	public static final int TYPE_PAGE_OFFSET 	= 5;
	public static final int TYPE_PAGE_RECT 		= 6;
	public static final int TYPE_PAGE_TOP 		= 7;
	public static final int TYPE_PDF_POINT	    = 8;
    
	
	private int type;
	private Object object;
	
	
	public Location()
	{
		reset();
	}

	
	public XYPoint getPoint()
	{
		return (XYPoint)object;
	}
	
	
	
	public ObjRange getRange()
	{
		return (ObjRange)object;
	}
	
	
	
	public XYRect getRect()
	{
		return (XYRect)object;
	}

	
	
	public int getType()
	{
		return this.type;
	}
	
	
	
	
	/**
	 * Clears to TYPE_NONE with a null object, so each getter then returns null.
	 */
	public void reset()
	{
		set( TYPE_NONE, null );
	}
	
	
	/**
	 * Stores both values as given, with no check that the object's class matches the type.
	 */
	public void set( int type, Object object )
	{
		this.type = type;
		this.object = object;
	}
}
