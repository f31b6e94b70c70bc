package unnamed;

/**
 * A toolbox panel whose state can be restored (insert table, spacing panels); the whirligig keeps
 * one as its selection listener.
 */
public interface Refreshable2 {
}
