/*
 * An empty final class extending BaseFunction, with nothing declared in it.
 */
package unnamed;

public final class TextValueFunction extends BaseFunction {}
