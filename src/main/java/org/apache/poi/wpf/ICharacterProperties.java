/*
 * Declares the contract for character-level formatting: style id, font names for several script
 * slots, sizes, colours, locales, spacing, shading and on/off text effects. Each is read and, for
 * most, written through paired getters and setters. IParagraphProperties exposes an instance
 * through getCharacterProperties.
 */
package org.apache.poi.wpf;

import java.util.Locale;

import org.apache.poi.xwpf.usermodel.BorderProperties;

public interface  ICharacterProperties {

	String getStyleId();
	
	boolean isData();
	
	String getBidi();
	
	String getStringFontColor();
	String getStringHighlightColor();
	String getStringFontNameBi();
	/**
	 * The Boolean wrapper getters may return null, while the matching isBoolean methods return a
	 * primitive. Setters such as setBooleanBold take only a primitive, so these setters cannot
	 * store null.
	 */
	Boolean getBooleanBold();
	Boolean getBooleanItalic();
	Boolean getBooleanShadow();
	/**
	 * Font sizes are primitive floats on both get and set, so a size has no null state here; this
	 * interface does not fix the unit.
	 */
	float getFloatFontSize();
	String getStringUnderline();
	float getFloatFontSizeBi();
	String getStringVerticalAlign();
	String getStringFontName();
	Integer getSpacing();
	Locale getLocale();
	String getStringFontNameFe();
	Locale getLocaleEastAsia();
	Locale getLocaleBidi();
	BorderProperties getShading();
	String getStringFontNameOther();
	
	void setStyleId(String strStyleId);
	
	void setStringFontColor(String strColor);
	void setStringHighlightColor( String string );
	
	void setStringFontNameBi(String iIndex);
	void setLocaleBidi(Locale locale);
	void setBooleanBold(boolean b);
	void setStringVerticalAlign( String fontName );
	void setLocaleEastAsia( Locale assignedLanguage );
	void setFloatFontSize( float range );
	
	void setBooleanItalic( boolean b );
	void setData( boolean b );
	void setLocale( Locale assignedLanguage );
	void setStringFontNameFe( String fontName );
	void setBooleanCaps( boolean b );
	/**
	 * setFObj, setFcObj, setFOle2, setFcPic and setFSpec have no matching getter in this
	 * interface.
	 */
	void setFObj( boolean b );
	void setBooleanShadow( boolean b );
	void setBooleanEngrave( boolean b );
	void setSpacing( Integer int1 );
	void setBooleanSmallCaps( boolean b );
	void setFcObj( int i );
	void setStringFontNameOther( String fontName );
	void setBooleanVanish( boolean b );
	void setFOle2( boolean b );
	void setBooleanStrike( boolean b );
	void setStringFontName( String fontName );
	void setBooleanDoubleStrike( boolean b );
	void setFloatFontSizeBi( float f );
	void setFcPic( int i );
	void setFSpec( boolean b );
	void setBooleanEmboss( boolean b );
	void setStringUnderline( String string );
	void setBooleanBidi( boolean b );
	void setBooleanOutline( boolean b );
	
	boolean isBooleanBidi();
	boolean isBooleanOutline();
	boolean isBooleanEmboss();
	boolean isBooleanDoubleStrike();
	boolean isBooleanStrike();
	boolean isBooleanVanish();
	boolean isBooleanSmallCaps();
	boolean isBooleanShadow();
	boolean isBooleanItalic();
	boolean isBooleanBold();
	boolean isBooleanEngrave();
	boolean isBooleanCaps();
	
	boolean isRtl();

}
