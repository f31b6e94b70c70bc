/*
 * Abstract int supplier, with ZERO as a shared instance whose get returns 0.
 */
package unnamed;

public abstract class IntProvider
{
	public static final IntProvider ZERO = new ZeroIntProvider();

	public abstract int get();
}
