/*
 * Base for wrappers that hold a PropertySet, set once at construction and read through a final
 * getter.
 */
package unnamed;

public abstract class AbstractPropertiesWrapper 
{
	protected PropertySet properties;

    public AbstractPropertiesWrapper(PropertySet properties)
    {
        this.properties = properties;
    }
    
    
    public final PropertySet getProperties() 
    {
		return properties;
	}


	
}
