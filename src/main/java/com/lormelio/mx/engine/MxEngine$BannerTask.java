/*
 * Fetches a service's banner bitmap on a worker thread, passing the engine's context and the size
 * flag straight to the service.
 */
package com.lormelio.mx.engine;

import android.graphics.Bitmap;

import com.lormelio.mx.engine.remote.Service;

import java.util.concurrent.Callable;

class MxEngine$BannerTask implements Callable<Bitmap> {
    private MxEngine engine;
    private Service service;
    private boolean small;

    MxEngine$BannerTask(MxEngine engine, Service service, boolean small) {
        this.engine = engine;
        this.service = service;
        this.small = small;
    }

    public Bitmap call() {
        return service.getBanner(engine.context, small);
    }

}
