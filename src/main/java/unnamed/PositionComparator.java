/*
 * Orders PositionedText by ascending position; among equal positions a higher order sorts first,
 * and equal orders compare as 0. The byte constructor lets PositionedText create the shared
 * instance.
 */
package unnamed;

import java.util.Comparator;

final class PositionComparator implements Comparator
{
	private PositionComparator()
	{
	}

	PositionComparator(final byte b)
	{
		this();
	}

	@Override
	public final int compare(final Object o1, final Object o2)
	{
		// Stays -1 when first.position is smaller, or when positions match and first.order is
		// larger.
		int value = -1;
		final PositionedText first = (PositionedText) o1;
		final PositionedText second = (PositionedText) o2;
		if (first.position >= second.position)
		{
			if (first.position > second.position)
			{
				value = 1;
			}
			// equal positions: higher order sorts first
			else if (first.order < second.order)
			{
				value = 1;
			}
			else if (first.order <= second.order)
			{
				value = 0;
			}
		}
		return value;
	}

	@Override
	public final boolean equals(final Object obj)
	{
		return false;
	}
}
