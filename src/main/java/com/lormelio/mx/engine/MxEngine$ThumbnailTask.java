/*
 * Builds a thumbnail of a file at the given size on a worker thread after waiting for the given
 * delay.
 */
package com.lormelio.mx.engine;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

class MxEngine$ThumbnailTask implements Callable<Bitmap> {
    private MxEngine engine;
    private long delay;
    
    private FileSystem system;
    private MxFile file;
    private int width;
    private int height;

    MxEngine$ThumbnailTask(MxEngine engine, long delay, FileSystem system, MxFile file, int width, int height) {
        this.engine = engine;
        this.delay = delay;
        this.system = system;
        this.file = file;
        this.width = width;
        this.height = height;
    }

    public Bitmap call() throws InterruptedException {
        // An interrupt during the delay ends the task with InterruptedException before any
        // thumbnail work, and a negative delay makes sleep throw IllegalArgumentException.
        Thread.sleep(delay);
        return system.getThumbnail(file, width, height);
    }

}
