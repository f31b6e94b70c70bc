/*
 * A BaseFunction subclass that is final and declares no members.
 */
package unnamed;

public final class MidFunction extends BaseFunction {}
