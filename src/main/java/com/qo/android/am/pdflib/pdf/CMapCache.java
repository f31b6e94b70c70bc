/*
 * Holds the four most recently used CMaps in a move-to-front array under the object's lock. On a
 * miss, a successful parse goes to the front and drops the last entry.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * The last few CMaps read, most recently used first.
 */
class CMapCache {

    private static final int SIZE = 4;
    private CMap[] cache = new CMap[SIZE];

    synchronized CMap getCMap(String collection, String cMapName) {
        for (int i = 0; i < SIZE; ++i) {
            CMap cmap = cache[i];
            if (cmap != null && cmap.match(collection, cMapName)) {
                // Slides entries 0 to i-1 down one slot, over the hit's old slot.
                System.arraycopy(cache, 0, cache, 1, i);
                cache[0] = cmap;
                return cmap;
            }
        }
        CMap cmap = CMap.parse(this, collection, cMapName);
        if (cmap != null) {
            System.arraycopy(cache, 0, cache, 1, SIZE - 1);
            cache[0] = cmap;
        }
        return cmap;
    }
}
