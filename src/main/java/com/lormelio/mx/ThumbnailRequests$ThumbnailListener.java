/*
 * Receives the engine's answer to one thumbnail request for a URI and an ImageView. On success it
 * removes the view's pending entry, applies the reflection effect when the owner asks for it,
 * caches the bitmap by URI and paints the view. On failure it only removes the entry, logging any
 * error other than a cancellation.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.lormelio.mx.coverflow.ImageUtil;
import com.lormelio.mx.engine.MxResponseListener;

import java.util.concurrent.CancellationException;

class ThumbnailRequests$ThumbnailListener implements MxResponseListener {

        private ThumbnailRequests owner;
        private ImageView view;
        private final Uri uri;

        public ThumbnailRequests$ThumbnailListener(ThumbnailRequests owner, Uri uri, ImageView view) {
            this.owner = owner;
            this.uri = uri;
            this.view = view;
        }

        /*
         * (non-Javadoc)
         * @see
         * com.lormelio.mx.engine.MxResponseListener#handleError(java.lang
         * .Exception)
         */
        public void handleError(Exception error) {
            if (!(error instanceof CancellationException)) {
                Logger.getLogger().error(ThumbnailRequests.LOG_TAG, "Thumbnail request failed.", error);
            }
            owner.pendingRequests.remove(view);
            view = null;
        }

        /*
         * (non-Javadoc)
         * @see
         * com.lormelio.mx.engine.MxResponseListener#handleResponse(java
         * .lang.Object)
         */
        public void handleResponse(Bitmap bitmap) {
            // After reset the view is null, so a late answer to a superseded request removes no
            // entry and paints nothing. Its bitmap is still cached for the URI.
            owner.pendingRequests.remove(view);

            if (bitmap != null) {
                if (owner.withReflection) {
                    bitmap = ImageUtil.createImageWithReflection(bitmap);
                }
                // The cache holds the reflected version, so cache hits in requestThumbnail show it
                // as is.
                owner.bitmapCache.put(uri, bitmap);

                if (view != null) {
                    view.setImageBitmap(bitmap);
                    view = null;
                }
            }
        }

        public void handleResponse(Object result) {
            handleResponse((Bitmap) result);
        }

        public void reset() {
            view = null;
        }

    }
