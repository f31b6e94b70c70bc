package unnamed;

/**
 * The border tab's Inner button. The lines inside the selection take the style and colour, or go when they all have them.
 */
public interface InnerBorderListener {
    void onInnerBorders(int style, int color);
}
