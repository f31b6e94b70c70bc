package unnamed;

/**
 * A document view that takes the touches a TouchHandler attaches to it.
 */
public interface TouchTarget {
}
