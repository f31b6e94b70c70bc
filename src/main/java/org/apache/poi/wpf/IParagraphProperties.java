/*
 * Declares the contract for paragraph-level formatting: alignment, spacing, breaks, keep and widow
 * rules, borders, shading, list settings and a nested ICharacterProperties. It extends Cloneable
 * and redeclares clone() as public, so callers can copy a property set through the interface; the
 * copy comes back as Object and must be cast.
 */
package org.apache.poi.wpf;

import org.apache.poi.xwpf.usermodel.XListProperties;
import org.apache.poi.xwpf.usermodel.BorderProperties;

public interface IParagraphProperties extends Cloneable {

	boolean isBreakBefore();
	boolean isBreakAfter();
	Object clone();
	boolean isBackward();
	boolean isWidow();
	int getSpacingLine();
	boolean isAutoSpaceDE();
	boolean isKeepWithNext();
	String getCnfStyle();
	boolean isAutoSpaceDN();
	boolean isWordWrapped();
	boolean isSaveSectionDescription();
	boolean isMirrorIndents();
	String getAlignment();
	boolean isAdjustRightInd();
	/**
	 * Many flags come in pairs: a Boolean getter that may return null and a primitive isX method,
	 * for example getKeepWithNext and isKeepWithNext. Their setters take only primitives.
	 */
	Boolean getBackward();
	Boolean getContextualSpacing();
	BorderProperties getBorderRight();
	String getDivID();
	String getBackColor();
	BorderProperties getBorderTop();
	boolean isContextualSpacing();
	Boolean getKeepOnPage();
	Boolean getBreakBefore();
	String getStyleName();
	Boolean getPageBreakBefore();
	boolean hasSpacingProperties();
	Boolean getVertical();
	String getVerticalAlignment();
	Boolean getBreakAfter();
	Boolean getWidow();
	XListProperties getListProperties();
	BorderProperties getBorderBetween();
	boolean isPageBreakBefore();
	boolean isVertical();
	boolean isKinsoku();
	boolean isKeepOnPage();
	boolean isKeepLines();
	boolean isBidi();
	BorderProperties getBorderBottom();
	String getFontAlignment();
	Boolean getKeepWithNext();
	BorderProperties getBorderBar();
	String getStyleId();
	ICharacterProperties getCharacterProperties();
	String getDropCap();
	boolean isOverflowPunct();
	BorderProperties getBorderLeft();
	BorderProperties getShading();
	Boolean getKeepLines();
	Boolean getWordWrapped();
	String getOutlineLvl();
	
	/**
	 * setSpacingBefore and setSpacingAfter have no getters here. The line spacing value and its
	 * rule are set separately, through setSpacingLine and setSpacingLineRule.
	 */
	public String getSpacingLineRule();
	public void setBreakBefore(boolean b);
	public void setBreakAfter(boolean b);
	public void setStyleId( String strStyleId );
	public void setStyleName(String name);
	public void setFontAlignment( String string );
	public void setWordWrapped( boolean b );
	public void setSpacingLine( int i );
	public void setVertical( boolean b );
	public void setDropCap( String dropCap );
	public void setContextualSpacing( boolean b );
	public void setBackward( boolean b );
	public void setKeepOnPage( boolean b );
	public void setAlignment( String string );
	public void setSaveSectionDescription( boolean saveSectionDescription );
	public void setKeepLines( boolean b );
	public void setWidow( boolean b );
	public void setPageBreakBefore(boolean b);
	public void setKeepWithNext(boolean b);
	public void setSpacingAfter( int spacing );
	public void setSpacingLineRule( String rule );
	/**
	 * List settings are written with setListProps and read back with getListProperties. There is
	 * no setter for borders, shading, divID, back colour, cnfStyle or outline level.
	 */
	public void setListProps( XListProperties p );
	public void setVerticalAlignment( String vertical );
	public void setSpacingBefore( int before );
}
