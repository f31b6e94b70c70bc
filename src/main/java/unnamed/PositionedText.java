/*
 * Holds a text with its position and order, sorted through COMPARATOR by position, then by
 * descending order.
 */
package unnamed;

import java.util.Comparator;

final class PositionedText
{
	public static final Comparator COMPARATOR = new PositionComparator((byte) 0);

	String text;

	int position;

	int order;

	private PositionedText()
	{
	}

	PositionedText(final byte b)
	{
		this();
	}
}
