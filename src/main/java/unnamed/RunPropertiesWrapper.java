/*
 * Holds one CharacterRunProperties object; clone returns a new wrapper sharing the same reference
 * instead of copying the properties.
 */
package unnamed;

import org.apache.poi.xslf.usermodel.CharacterRunProperties;

public class RunPropertiesWrapper 
{

	private CharacterRunProperties runProperties;
	
	public RunPropertiesWrapper(CharacterRunProperties runProperties)
	{
	this.runProperties = runProperties;
	}
	
	public final CharacterRunProperties getRunProperties() 
	{
		return runProperties;
	}
	
	@Override
	protected Object clone() 
	{
		return new RunPropertiesWrapper(runProperties);
	}
}
