/*
 * Adds no fields or methods; every member comes from BaseFunction.
 */
package unnamed;

public final class LeftFunction extends BaseFunction {}
