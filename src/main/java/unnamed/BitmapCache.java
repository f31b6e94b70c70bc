/*
 * Process-wide, lazily created cache of at most ten bitmaps kept in recency order: the list's end
 * holds the latest read or added entry, and adding to a full list drops the entry at index 0.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class BitmapCache {
	private static BitmapCache instance = null;

	private final int maxSize = 10;
	private final ArrayList entries;

	private BitmapCache() {
		this.entries = new ArrayList(maxSize);
    }

	public static BitmapCache getInstance() {
		if (instance == null)
			instance = new BitmapCache();
		return instance;
    }

	public final Bitmap getBitmap(String key) {
		int size = this.entries.size();
		if (size == 0)
			return null;

		for (int i = size - 1; i >= 0; i--) {
			CacheEntry entry = (CacheEntry)this.entries.get(i);
			// Keys match only as the same String instance, not by equal text.
			if (entry.key == key) {
				if (i != size) {
					this.entries.remove(i);
					this.entries.add(entry);
				}
				return entry.bitmap;
			}
		}
		return null;
    }

	public final void putBitmap(String key, Bitmap value) {
		CacheEntry entry = new CacheEntry(this, key, value);
		if (this.entries.size() == maxSize)
			this.entries.remove(0);
		this.entries.add(entry);
    }
}
