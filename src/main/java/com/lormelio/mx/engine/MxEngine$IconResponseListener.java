/*
 * Receives the result of an icon request, caches the bitmap under the request's uri and shows it
 * in the view.
 */
package com.lormelio.mx.engine;

import com.qo.logger.Logger;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lormelio.mx.RequestImageView;

import java.util.HashMap;
import java.util.concurrent.CancellationException;

class MxEngine$IconResponseListener implements MxResponseListener {
    private MxEngine engine;
    private HashMap cache;
    private Uri uri;
    private RequestImageView view;

    MxEngine$IconResponseListener(MxEngine engine, HashMap cache, Uri uri, RequestImageView view) {
        this.engine = engine;
        this.cache = cache;
        this.uri = uri;
        this.view = view;
    }
    
    public void handleError(Exception e) {                
        // Cancellations are not logged, and on either path the view is told its request has
        // completed.
        if (!(e instanceof CancellationException)) {
            Logger.getLogger().error("Error getting icon", e);
        }
        view.requestCompleted();
    }

    public void handleResponse(Object result) {                                
        Bitmap bmp = (Bitmap)result;
        
        cache.put(uri, bmp);      
        view.requestCompleted();
        view.setImageBitmap(bmp);
    }                
}
