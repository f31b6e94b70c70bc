/*
 * A final subclass of BaseFunction with an empty class body.
 */
package unnamed;

public final class TrimFunction extends BaseFunction {}
