/*
 * An empty final subclass of BaseFunction with no added members.
 */
package unnamed;

public final class LengthFunction extends BaseFunction {}
