package unnamed;

/** A set of properties that the property wrappers (AbstractPropertiesWrapper) share; its callers read none of its members. */
public class PropertySet {
}
