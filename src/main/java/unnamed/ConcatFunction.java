/*
 * Declares a final BaseFunction subclass that adds no members of its own.
 */
package unnamed;

public final class ConcatFunction extends BaseFunction {}
