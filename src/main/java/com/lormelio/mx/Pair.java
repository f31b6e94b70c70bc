/*
 * Holds two values of any type and compares pairs on both sides, treating two nulls as equal.
 */
package com.lormelio.mx;

/**
 * Simple pair with accompanying static creation method.
 */
public class Pair<L, R>
{
	private final Object left;
	private final Object right;
	
	public Pair(Object left, Object right)
	{
		this.left = left;
		this.right = right;
	}
	
	public static Pair create(Object left, Object right)
	{
		return new Pair(left, right);
	}
	
	public static final boolean equal(Object o1, Object o2)
	{
		return ((o1 == null) ? (o2 == null) : o1.equals(o2));
	}
	
	public final boolean equals(Object other)
	{
		boolean equal;
		if (other instanceof Pair == false)
		{
			equal = false;
		}
		else
		{
			final Pair otherPair = (Pair) other;
			equal = (equal(getLeft(), otherPair.getLeft()) && equal(getRight(), otherPair.getRight()));
		}
		
		return equal;
	}
	
	/**
	 * The unchecked cast means a value of the wrong type fails only where the caller uses it as L.
	 */
	@SuppressWarnings("unchecked")
	public L getLeft()
	{
		return (L) left;
	}
	
	@SuppressWarnings("unchecked")
	public R getRight()
	{
		return (R) right;
	}
	
	public int hashCode()
	{
		// Agrees with equals, with null sides counting as 0: e.g. a left hash of 5 and a right
		// hash of 2 give 5 + 37*2 = 79.
		return ((getLeft() == null) ? 0 : getLeft().hashCode()) + (37 * ((getRight() == null) ? 0 : getRight().hashCode()));
	}
}
