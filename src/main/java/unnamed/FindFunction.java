/*
 * A final BaseFunction subclass that declares nothing beyond what it inherits.
 */
package unnamed;

public final class FindFunction extends BaseFunction {}
