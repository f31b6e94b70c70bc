/*
 * Holds the begin and end coordinates of a located item, its block and line numbers, and a type
 * code from the three LOCTYPE constants.
 */
package com.qo.android.am.pdflib.render;

/**
* 
* Location of a text line, graphic or table.
* 
*/

public class LineLocation
{
	public static final int LOCTYPETEXTLINE = 0;
	public static final int LOCTYPEGRAPHIC = 1;
	public static final int LOCTYPETABLE = 2;
	public int xBegin;
	public int yBegin;
	public int xEnd;
	public int yEnd;
	public int blockNumber;
	public int lineNumber;
	public int type;

	/**
	 * Package-private, and the values are stored unchanged.
	 */
	LineLocation(int _xBegin, int _yBegin, int _xEnd, int _yEnd, int _type, int _blockNumber, int _lineNumber)
	{
		xBegin = _xBegin;
		yBegin = _yBegin;
		xEnd = _xEnd;
		yEnd = _yEnd;
		type = _type;
		blockNumber = _blockNumber;
		lineNumber = _lineNumber;
	}

}
