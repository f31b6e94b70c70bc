/*
 * Each constant names the one font attribute that an edit applies to the cells.
 */
package unnamed;

/**
 * The font attribute a font tab control changed: the others are left as the cells have them.
 */
public enum FormatType {
    FONTFACE, FONTSIZE, BOLD, ITALIC, UNDERLINE, STRIKE, FONTCOLOR
}
