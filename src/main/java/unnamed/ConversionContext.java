package unnamed;

/** The layout that BlockFactory makes the layout nodes of a document's blocks for (the reflow view). */
public interface ConversionContext {
}
