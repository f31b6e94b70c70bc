/*
 * Android-side helpers for putting a picture file into the Quickword editor, plus small device
 * questions. createResizeDialog decodes the file, sizes its preview from the current page through
 * toPageInfo, and on OK hands the chosen width and height to PictureInserter. Callers show
 * showFileError when it returns null. getImageSize reads only a picture's bounds, while
 * decodePicture loads its pixels. The static methods reach the editor through
 * Quickword.getInstance(), so that instance must exist before they are called.
 */
package unnamed;

import android.content.Context;

/**
 * Questions about the device the editors run on.
 */
public final class DeviceUtils {
    /** The editor whose pictures go in (PictureInserter's). */
    public final com.qo.android.quickword.Quickword quickword;

    public DeviceUtils(com.qo.android.quickword.Quickword quickword) {
        this.quickword = quickword;
    }

    /** @return whether the device has the system feature (e.g. PackageManager.FEATURE_CAMERA) */
    public static boolean hasFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    /** Same question as {@link #hasFeature(Context, String)}. */
    public static boolean hasSystemFeature(Context context, String feature) {
        // Delegates, so both names always answer the same way and a change to hasFeature changes
        // both.
        return hasFeature(context, feature);
    }

    /** The page's size in the page view, for the resize dialog's preview. */
    public static PageInfo toPageInfo(int page) {
        com.qo.android.quickword.PageControl pageControl = com.qo.android.quickword.Quickword.getInstance().getPageControl();
        // The layout is brought up to date first, so the sizes read below belong to the current
        // text and not to a stale layout.
        pageControl.ensureLayout();
        DocumentCommandHandler layout = pageControl.getLayout();
        // The layout gives fractional sizes, and each is rounded to the nearest int, so a width of
        // 611.6 becomes 612.
        return new PageInfo(Math.round(layout.getPageWidth(page)), Math.round(layout.getPageHeight(page)));
    }

    /**
     * The resize dialog for a picture file that is to go in at the cursor, or null when the file
     * holds no picture; OK puts it in at the size chosen.
     */
    public static ResizeImageDialog createResizeDialog(final java.io.File file) {
        final com.qo.android.quickword.Quickword quickword = com.qo.android.quickword.Quickword.getInstance();
        // The whole bitmap is decoded for the dialog's preview. A file that is missing, unreadable
        // or not a picture gives null here, and so null from this method.
        android.graphics.Bitmap bitmap = decodePicture(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        ResizeImageDialog dialog = new ResizeImageDialog(quickword, new android.graphics.drawable.BitmapDrawable(quickword.getResources(), bitmap),
                file.getName(), toPageInfo(quickword.getPageControl().getCurrentPage()), 1f);
        // The listener keeps the file, so each OK inserts through a new PictureInserter for the
        // same file at the width and height chosen in the dialog.
        dialog.listener = new ResizeListener() {
            @Override
            public void onResize(ImageSize size) {
                ImageParams params = new ImageParams();
                params.width = size.width;
                params.height = size.height;
                new PictureInserter(file).insert(params);
            }
        };
        return dialog;
    }

    /** Tells that the file could not be read as a picture. */
    public static void showFileError(String name) {
        com.qo.android.quickword.Quickword quickword = com.qo.android.quickword.Quickword.getInstance();
        android.widget.Toast.makeText(quickword, quickword.getString(com.qo.android.base.ResourceHelper.getStringId("insert_image_error")) + " " + name,
                android.widget.Toast.LENGTH_LONG).show();
    }

    /** The size in pixels {width, height} of the picture in a file. */
    public static int[] getImageSize(java.io.File file) throws java.io.IOException {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // Only the header is read, so the size is found without allocating the pixels.
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // When the file cannot be decoded, the width is not set to a positive value, so that case
        // is reported as an IOException rather than as a zero size.
        if (options.outWidth <= 0) {
            throw new java.io.IOException("not a picture: " + file);
        }
        return new int[] {options.outWidth, options.outHeight};
    }

    /** The picture in a file, or null when it holds none. */
    public static android.graphics.Bitmap decodePicture(String path) {
        try {
            java.io.InputStream in = new java.io.FileInputStream(path);
            try {
                // decodeStream also gives null for a file that opens but holds no decodable
                // picture.
                return android.graphics.BitmapFactory.decodeStream(in);
            } finally {
                // Closing in finally frees the file even when decoding throws. A failure to close
                // is also caught below, and then the method gives null.
                in.close();
            }
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** A paste at the position opens an undo step of its own. */
    public static void beforePaste(TextPosition2 position) {
        // Recording the position before the paste makes the paste's changes undo as one step
        // starting there.
        UndoManager.getInstance().record(position);
    }
}
