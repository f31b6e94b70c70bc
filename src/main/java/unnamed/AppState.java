package unnamed;

/**
 * One editing session of the word editor: the object cache belongs to the session registered last
 * and is emptied when a new one begins.
 */
public final class AppState {
}
