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
		// Result is -1 whenever o1 has the lower position.
		int value = -1;
		final PositionedText rr1 = (PositionedText) o1;
		final PositionedText rr2 = (PositionedText) o2;
		if (rr1.position >= rr2.position)
		{
			if (rr1.position > rr2.position)
			{
				value = 1;
			}
			// equal positions: higher order sorts first
			else if (rr1.order < rr2.order)
			{
				value = 1;
			}
			else if (rr1.order <= rr2.order)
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
