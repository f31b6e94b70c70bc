/*
 * Inherits everything from BaseFunction; the class body declares no members.
 */
package unnamed;

public final class LowerFunction extends BaseFunction {}
