/*
 * Pairs a picture with its bounds and keeps the owning RenderCache. The public constructor ignores
 * its byte argument, and both public fields start null.
 */
package unnamed;

import android.graphics.Picture;
import android.graphics.Rect;

public final class RenderCacheEntry {
    public Rect bounds;
    public Picture picture;
    private RenderCache cache;

    private RenderCacheEntry(RenderCache cache) {
        this.cache = cache;
    }

    public RenderCacheEntry(RenderCache cache, byte marker) {
        this(cache);
    }

}
