package unnamed;

/** A text style, as a TextStyleSource indexes it; its callers read none of its members. */
public class TextStyle {
}
