/*
 * Adds nothing to BaseFunction; the final class body is empty.
 */
package unnamed;

public final class UpperFunction extends BaseFunction {}
