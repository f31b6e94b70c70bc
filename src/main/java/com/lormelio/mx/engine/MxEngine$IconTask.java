/*
 * Asks a file system for its icon bitmap on a worker thread, passing the small flag through;
 * MxEngine.requestIcon passes true.
 */
package com.lormelio.mx.engine;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

class MxEngine$IconTask implements Callable<Bitmap> {
    private MxEngine engine;
    private FileSystem system;
    private boolean small;

    MxEngine$IconTask(MxEngine engine, FileSystem system, boolean small) {
        this.engine = engine;
        this.system = system;
        this.small = small;
    }

    public Bitmap call() {
        return system.requestIcon(small);
    }

}
