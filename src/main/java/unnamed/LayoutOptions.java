package unnamed;

/** The layout options a word document is loaded with (LoadConfig.layoutOptions): the defaults. */
public final class LayoutOptions {
}
