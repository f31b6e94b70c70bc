/*
 * Holds one int colour for each of the four sides of a border as a mutable value read and written
 * through getters and setters. Two instances are equal only when they are of the same class and
 * all four colours match. hashCode mixes the same four fields, so equal instances hash alike; an
 * instance changed while it sits in a hash-based collection will no longer be found there.
 */
package unnamed;

public final class BorderColors
{
    protected int leftColor;
    protected int topColor;
    protected int rightColor;
    protected int bottomColor;

    public BorderColors()
    {
    }

    /**
     * The byte argument is ignored: all four sides are set to 0, which is what the no-argument
     * constructor also leaves.
     */
    public BorderColors(byte b)
    {
        this.leftColor = 0;
        this.topColor = 0;
        this.rightColor = 0;
        this.bottomColor = 0;
    }

    @Override
    public final boolean equals(final Object o)
    {
        if (this != o)
        {
            // Null or any other class gives false; the identity case has already returned true.
            if (o == null || this.getClass() != o.getClass())
            {
                return false;
            }
            final BorderColors borderColors = (BorderColors) o;
            if (this.bottomColor != borderColors.bottomColor)
            {
                return false;
            }
            if (this.leftColor != borderColors.leftColor)
            {
                return false;
            }
            if (this.rightColor != borderColors.rightColor)
            {
                return false;
            }
            if (this.topColor != borderColors.topColor)
            {
                return false;
            }
        }
        return true;
    }

    public final int getBottomColor()
    {
        return this.bottomColor;
    }

    public final void setBottomColor(final int bottomColor)
    {
        this.bottomColor = bottomColor;
    }

    public final int getLeftColor()
    {
        return this.leftColor;
    }

    public final void setLeftColor(final int leftColor)
    {
        this.leftColor = leftColor;
    }

    public final int getRightColor()
    {
        return this.rightColor;
    }

    public final void setRightColor(final int rightColor)
    {
        this.rightColor = rightColor;
    }

    public final int getTopColor()
    {
        return this.topColor;
    }

    public final void setTopColor(final int topColor)
    {
        this.topColor = topColor;
    }

    @Override
    public final int hashCode()
    {
        // Each side is folded in with a factor of 31, left first. For example left 1, top 2, right
        // 3, bottom 4 gives ((1*31+2)*31+3)*31+4 = 31810; large colours simply wrap around in int
        // arithmetic.
        return ((this.leftColor * 31 + this.topColor) * 31 + this.rightColor) * 31 + this.bottomColor;
    }

    @Override
    public final String toString()
    {
        return "BorderColors{leftBorderColor=" + this.leftColor + ", topBorderColor=" + this.topColor + ", rightBorderColor=" + this.rightColor + ", bottomBorderColor=" + this.bottomColor + '}';
    }
}
