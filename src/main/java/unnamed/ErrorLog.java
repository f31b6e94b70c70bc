package unnamed;

/**
 * What went wrong while a slide was read, kept with the slide.
 */
public final class ErrorLog {
}
