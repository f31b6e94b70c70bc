/*
 * Saves and locates fixed-size preview images; each document URI maps to a PNG in the thumbnails
 * folder of the app's cache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.qo.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The preview pictures of opened documents: one PNG per document URI in the app's cache folder,
 * for the file lists to show.
 */
public final class DocumentThumbnails {

    public static final int WIDTH = 120;
    public static final int HEIGHT = 160;

    public static Rect getThumbnailRect() {
        return new Rect(0, 0, WIDTH, HEIGHT);
    }

    public static File fileFor(Uri uri, Context context) {
        File dir = new File(context.getCacheDir(), "thumbnails");
        // The file name is the hex form of the URI string's hash code. A negative hash prints
        // unsigned, so -1 gives "ffffffff.png".
        return new File(dir, Integer.toHexString(uri.toString().hashCode()) + ".png");
    }

    public static void save(Uri uri, Bitmap bitmap, Context context) {
        File file = fileFor(uri, context);
        // Creates the thumbnails folder if it is missing, before the file is opened.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.getLogger().warning("Can't save thumbnail " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
