package unnamed;

/**
 * Abstract source of text styles that can report a style's index and its own name.
 */
abstract class TextStyleSource
{
    abstract int indexOf(final TextStyle p0);
    
    abstract String getName();
}
