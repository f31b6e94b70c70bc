package unnamed;

/**
 * A <code>ChildContainer</code> that is capable of caching layout information per render-width.
 */
public abstract class CachingContainer extends ChildContainer {
	
    /**
     * Maps the requested width to the width passed to the children.
     */
    protected abstract int adjustWidth(final int cw0);

    @Override
    public final float measure(final int cw, final boolean force, final float finalZoom) {
        final int adjustedWidth = this.adjustWidth(cw);
        // The cache is reused only when the adjusted width matches and a height exists. A reset
        // sets cachedIndex to -1, forcing a new measure.
        if (this.cachedIndex != adjustedWidth || this.cachedHeight == -1f) {
            int y = 0;
            // Non-positive widths are raised to 1 and that value is cached, so a request with 0
            // misses the cache every time.
            final int scale = adjustedWidth > 0 ? adjustedWidth : 1;
            for (int i = 0; i < this.children.size(); ++i) {
                final LayoutNode child = (LayoutNode) this.children.get(i);
                y += child.measure(scale, force, finalZoom);
            }
            this.cachedIndex = scale;
            this.cachedHeight = y;
        }
        return this.cachedHeight;
    }
}
