/*
 * Holds one short style code for each of the four sides of a border as a mutable value read and
 * written through getters and setters. equals needs the same class and all four styles equal, and
 * hashCode combines the same fields, so the two agree. Changing a field after the instance is
 * placed in a hash-based collection changes its hash.
 */
package unnamed;

public final class BorderStyles
{
    protected short leftStyle;
    protected short topStyle;
    protected short rightStyle;
    protected short bottomStyle;

    public BorderStyles()
    {
    }

    /**
     * The byte argument plays no part; every side starts at style 0, the same as after the
     * no-argument constructor.
     */
    public BorderStyles(byte b)
    {
        this.leftStyle = 0;
        this.topStyle = 0;
        this.rightStyle = 0;
        this.bottomStyle = 0;
    }

    @Override
    public final boolean equals(final Object o)
    {
        if (this != o)
        {
            // A null argument or one of another class is never equal.
            if (o == null || this.getClass() != o.getClass())
            {
                return false;
            }
            final BorderStyles borderStyles = (BorderStyles) o;
            if (this.bottomStyle != borderStyles.bottomStyle)
            {
                return false;
            }
            if (this.leftStyle != borderStyles.leftStyle)
            {
                return false;
            }
            if (this.rightStyle != borderStyles.rightStyle)
            {
                return false;
            }
            if (this.topStyle != borderStyles.topStyle)
            {
                return false;
            }
        }
        return true;
    }

    public final short getBottomStyle()
    {
        return this.bottomStyle;
    }

    public final void setBottomStyle(final short bottomStyle)
    {
        this.bottomStyle = bottomStyle;
    }

    public final short getLeftStyle()
    {
        return this.leftStyle;
    }

    public final void setLeftStyle(final short leftStyle)
    {
        this.leftStyle = leftStyle;
    }

    public final short getRightStyle()
    {
        return this.rightStyle;
    }

    public final void setRightStyle(final short rightStyle)
    {
        this.rightStyle = rightStyle;
    }

    public final short getTopStyle()
    {
        return this.topStyle;
    }

    public final void setTopStyle(final short topStyle)
    {
        this.topStyle = topStyle;
    }

    @Override
    public final int hashCode()
    {
        // The shorts are widened to int, and negative values keep their sign. For example left 1,
        // top 0, right 2, bottom 0 gives ((1*31+0)*31+2)*31+0 = 29853.
        return ((this.leftStyle * 31 + this.topStyle) * 31 + this.rightStyle) * 31 + this.bottomStyle;
    }

    @Override
    public final String toString()
    {
        return "BorderStyles{leftBorderStyle=" + this.leftStyle + ", topBorderStyle=" + this.topStyle + ", rightBorderStyle=" + this.rightStyle + ", bottomBorderStyle=" + this.bottomStyle + '}';
    }
}
