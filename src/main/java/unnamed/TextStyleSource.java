/*
 * Abstract source of text styles that reports a style's index and its own name.
 */
package unnamed;

abstract class TextStyleSource
{
    abstract int indexOf(final TextStyle style);
    
    abstract String getName();
}
