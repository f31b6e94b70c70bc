/*
 * IntProvider whose get always returns 0, backing IntProvider.ZERO.
 */
package unnamed;

final class ZeroIntProvider extends IntProvider
{
	@Override
	public final int get()
	{
		return 0;
	}
}
