/*
 * Loads file thumbnails into ImageViews at one square size. Repeats are served from a 20-entry
 * least-recently-used bitmap cache keyed by file URI. Each view has at most one pending request,
 * because a new request for the same view cancels the old one first. Listeners write finished
 * bitmaps into the cache and remove their pending entry.
 */
package com.lormelio.mx;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxFile;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ThumbnailRequests {

    public static final int SIZE_COVER = 240;
    /**
     * 240 / 5 = 48.
     */
    public static final int SIZE_THUMBNAIL = SIZE_COVER / 5;

    private static final int CACHE_SIZE = 20;
    static final String LOG_TAG = ThumbnailRequests.class.getSimpleName();

    LinkedHashMap bitmapCache = new LinkedHashMap(CACHE_SIZE, 0.75f, true) {

        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > CACHE_SIZE;
        }
    };

    private final MxEngine engine;
    /**
     * Keys are ImageViews and values are ThumbnailRequests$ThumbnailRequest objects.
     */
    final HashMap pendingRequests;
    private final int size;
    final boolean withReflection;

    public ThumbnailRequests(MxEngine engine, int size, boolean withReflection) {
        this.engine = engine;
        this.size = size;
        this.withReflection = withReflection;

        pendingRequests = new HashMap();
    }

    public void cancelAllRequests() {
        // Cancelling a request resets its listener, so answers that arrive afterwards paint
        // nothing. clear then drops every entry.
        for (Object object : pendingRequests.values()) {
            ((ThumbnailRequests$ThumbnailRequest) object).cancel();
        }
        pendingRequests.clear();
    }

    /**
     * @return true if a thumbnail was present in the bitmap cache. false if a
     *         request for a new thumbnail was made.
     */
    public boolean requestThumbnail(MxFile file, ImageView view) {
        Bitmap bitmap = (Bitmap) bitmapCache.get(file.getUri());

        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return true;
        } else {

            // The view's entry is taken out before cancelling, so the old, now detached listener
            // cannot later remove the new entry.
            ThumbnailRequests$ThumbnailRequest pendingRequest = (ThumbnailRequests$ThumbnailRequest) pendingRequests.remove(view);

            if (pendingRequest != null) {
                // Existing request. Cancel it
                pendingRequest.cancel();
            }

            ThumbnailRequests$ThumbnailListener listener = new ThumbnailRequests$ThumbnailListener(this, file.getUri(), view);

            // Width and height are both the size given to the constructor.
            MxEngine$Request request = engine.requestThumbnail(file, size, size,
                    500L, listener);

            pendingRequests.put(view, new ThumbnailRequests$ThumbnailRequest(request, listener));

        }
        return false;
    }

}
