package unnamed;

/**
 * Picks the slides a slide list works on.
 */
public interface DataSource {
}
