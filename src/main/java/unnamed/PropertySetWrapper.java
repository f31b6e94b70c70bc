/*
 * Cloneable wrapper whose clone wraps the same PropertySet reference in a new wrapper.
 */
package unnamed;

public class PropertySetWrapper extends AbstractPropertiesWrapper implements Cloneable
{

	public PropertySetWrapper(PropertySet properties)
	{
		super(properties);
	}
	
	@Override
	public Object clone() 
	{
		return new PropertySetWrapper(properties);
	}
}
