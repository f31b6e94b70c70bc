/*
 * A final BaseFunction subclass with no fields, constructors or methods.
 */
package unnamed;

public final class ValueFunction extends BaseFunction {}
