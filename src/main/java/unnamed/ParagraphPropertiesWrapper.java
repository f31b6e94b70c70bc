/*
 * Holds one ParagraphProperties object. clone builds a new wrapper around the same reference, so
 * the copy and the original share the properties.
 */
package unnamed;

import org.apache.poi.xslf.usermodel.paragraphproperties.ParagraphProperties;

public class ParagraphPropertiesWrapper implements Cloneable
{

	private ParagraphProperties paragraphProperties;
	
	public ParagraphPropertiesWrapper(ParagraphProperties paragraphProperties)
	{
		this.paragraphProperties = paragraphProperties;
	}
	
	public final ParagraphProperties getParagraphProperties() 
	{
		return paragraphProperties;
	}
	
	@Override
	protected Object clone() 
	{
		return new ParagraphPropertiesWrapper(paragraphProperties);
	}
}
