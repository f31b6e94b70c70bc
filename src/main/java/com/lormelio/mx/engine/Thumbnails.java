/*
 * Decodes an image file twice: once for its bounds only, then with a power-of-two sample size. The
 * sample size keeps both sides at least the requested size where the source is large enough.
 */
package com.lormelio.mx.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Preview pictures of local files: an image file is decoded scaled down to the requested size.
 * Other files have no picture here (null).
 */
public class Thumbnails {

    public static Bitmap getThumbnail(MxFile file, int width, int height) {
        File local = file.getFile();
        String mime = file.getMimeType();
        // Returns null unless the MxFile has an existing local file with an image/ MIME type.
        if (local == null || !local.isFile() || mime == null || !mime.startsWith("image/"))
            return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(local.getPath(), bounds);
        int sample = 1;
        // For example, a 4000x3000 image at 500x500: sample 2 gives 2000x1500 and sample 4 gives
        // 1000x750. Sample 8 would give 500x375, which is too short, so 4 is used.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height)
            sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(local.getPath(), options);
    }
}
