/*
 * A final BaseFunction subclass whose body is empty, adding no behavior.
 */
package unnamed;

public final class LookupFunction extends BaseFunction {}
