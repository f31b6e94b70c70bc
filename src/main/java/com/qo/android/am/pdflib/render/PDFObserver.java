package com.qo.android.am.pdflib.render;

/**
 * 
 * This is the interface that all observers must implement
 * to receive information about loading of PDFDocuments
 *
 */
public interface PDFObserver
{
	/**
	 * Document-level states passed as the state argument of pdfUpdate.
	 */
	public static final int DOC_ERROR          =   1;
	public static final int DOC_LOADING        =   2;
	public static final int DOC_LOADED         =   3;
	public static final int DOC_PASSWORD       =   4;

	/**
	 * Page-level states continue the numbering at 5, so every state value is distinct across both
	 * groups and one int tells them apart.
	 */
	public static final int PAGE_ERROR         =   5;
	public static final int PAGE_LOADING       =   6;
	public static final int PAGE_LOADED        =   7;
	public static final int PAGE_OPTIMIZING    =   8;
	public static final int PAGE_OPTIMIZED     =   9;
	public static final int PAGE_BLOCKED       =  10;
	public static final int PAGE_RENDERING     =  11;
	public static final int PAGE_RENDERED      =  12;
	public static final int PAGE_BITMAP_UPDATED    =  13;
	public static final int PAGE_TOO_COMPLEX   =  14;
	public static final int PAGE_FINISHED      =  15;
	public static final int PAGE_PREVIEWED     =  16;
	public static final int PAGE_LINKIFIED     =  17;
	public static final int PAGE_LINKRECTED    =  18;
	public static final int PAGE_THUMBNAILED    =  19;

	/**
	 * This routine allows an observer to determine if
	 * loading of a PDFPage has been cancelled
	 */
	public boolean pdfCancelled();

	/**
	 * This routine allows communication between the PDF renderer
	 * and the observer.
	 * 
	 *  @param state an int which indicates the state (one of the constants above)
	 *  @param data an int representing additional information on the state
	 */
	public void pdfUpdate(int state, int data);

}
