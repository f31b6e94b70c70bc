package unnamed;

/**
 * Receives the index of the slide that became current.
 */
public interface SlideIndexListener {

    /**
     * @param position
     *            the index of the current slide
     */
    public void onSlideIndexChanged(int position);
}
