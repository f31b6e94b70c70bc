/*
 * Pairs an engine request with its listener so both can be stopped together. cancel also detaches
 * the listener's view, so a late answer cannot paint it.
 */
package com.lormelio.mx;

import com.lormelio.mx.engine.MxEngine$Request;

class ThumbnailRequests$ThumbnailRequest {

        private final ThumbnailRequests$ThumbnailListener listener;
        private final MxEngine$Request request;

        public ThumbnailRequests$ThumbnailRequest(MxEngine$Request request, ThumbnailRequests$ThumbnailListener listener) {
            this.request = request;
            this.listener = listener;
        }

        public void cancel() {
            request.cancel();
            listener.reset();
        }

    }
