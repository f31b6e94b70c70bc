/*
 * The single callback the border chooser uses to report which line was touched.
 */
package unnamed;

/**
 * A line of the border tab's chooser was touched; id names the line (7 top, 11 bottom, 13 left, 17 right, 23 horizontal, 29 vertical).
 */
public interface BorderChooserListener {
    void onBorderChosen(int id);
}
