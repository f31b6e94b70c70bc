/*
 * Declares no members; its behavior is wholly inherited from BaseFunction.
 */
package unnamed;

public final class ReplaceFunction extends BaseFunction {}
