/*
 * Key and bitmap pair stored in BitmapCache's recency list.
 */
package unnamed;

import android.graphics.Bitmap;

final class CacheEntry {
	 String key;
	 Bitmap bitmap;
	 private BitmapCache cache;

	public CacheEntry(BitmapCache cache, String key, Bitmap bitmap) {
		this.cache = cache;
		this.key = key;
		this.bitmap = bitmap;
    }
}
