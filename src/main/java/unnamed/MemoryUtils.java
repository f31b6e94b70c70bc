/*
 * Static helpers for documents and memory: converting between file paths and URIs, shaping file
 * names, copying content into files and deciding whether a document can be saved in place. Only
 * isMemoryLow depends on state, the ActivityManager stored by init.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import java.io.File;

public final class MemoryUtils {

    private static ActivityManager activityManager;

    public static void init(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * What the system says of its memory; false before init.
     */
    public static boolean isMemoryLow() {
        if (activityManager == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info.lowMemory;
    }

    /**
     * The file path of a file: URI; a plain path or another URI comes back as it is.
     */
    public static String getFilePath(String documentPath) {
        if (documentPath != null && documentPath.startsWith("file:")) {
            return Uri.parse(documentPath).getPath();
        }
        return documentPath;
    }

    public static boolean isContentUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme());
    }

    /**
     * The URI to share a content document under: the document URI itself, which the receiver
     * reads through the same provider.
     */
    public static Uri getShareUri(Context context, Uri uri) {
        return uri;
    }

    /**
     * The name of the temp copy written for printing: the document name with a "print_" prefix.
     */
    public static String getPrintFileName(String documentName) {
        // Slashes in the name are replaced too: "a/b.doc" becomes "print_a_b.doc", and null
        // becomes "print_document".
        return "print_" + safeFileName(documentName);
    }

    /**
     * A document that lives in the program's temp folder is a working copy; it is saved through
     * Save As.
     */
    public static boolean isTempUri(Uri uri) {
        // A plain substring test on the whole URI string, so the temp folder path may appear
        // anywhere in it.
        return uri != null && StorageUtils.getTempDirPath() != null && uri.toString().contains(StorageUtils.getTempDirPath());
    }

    /**
     * The name with the characters a file name may not hold replaced by '_'; null gives "document".
     */
    public static String safeFileName(String name) {
        if (name == null || name.length() == 0) {
            return "document";
        }
        // Replaces backslash, slash, colon, star, question mark, double quote, angle brackets and
        // pipe: "Q1: plan?" becomes "Q1_ plan_".
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * The extension with its dot (".docx"), or "" when the name has none.
     */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // The dot must come after the last separator: "a.b/c" has no extension, "x.docx" gives
        // ".docx", and ".bashrc" counts as all extension.
        int slash = name.lastIndexOf(File.separatorChar);
        return dot > slash ? name.substring(dot) : "";
    }

    /**
     * Bytes of native heap in use.
     */
    public static long getNativeHeapAllocatedSize() {
        return android.os.Debug.getNativeHeapAllocatedSize();
    }

    /**
     * A file: uri for a local file that exists (so a viewer can read it in place), else null.
     */
    public static Uri toContentUri(Context context, String path) {
        java.io.File file = new java.io.File(path);
        // Despite the method's name the result is a file: URI; a folder or a missing path gives
        // null.
        return file.isFile() ? Uri.fromFile(file) : null;
    }

    /** The name without its extension (the part from its last dot). */
    public static String stripExtension(String name) {
        // name must not be null. dot > 0 keeps a leading dot, so ".bashrc" stays whole while
        // "a.b.c" gives "a.b".
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Whether the content of the URI must be copied to a file to be read as one (it is no file). */
    public static boolean needsCopy(Uri uri, android.content.ContentResolver resolver) {
        // A URI with no scheme also counts as needing a copy.
        return uri != null && !"file".equals(uri.getScheme());
    }

    /** Copies the content of the URI into the file; returns the file. */
    public static java.io.File copyToFile(Context context, Uri uri, java.io.File file) throws java.io.IOException {
        java.io.InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new java.io.FileNotFoundException(String.valueOf(uri));
        }
        // The target is opened only after the source opened, and an existing file there is
        // overwritten.
        java.io.OutputStream out = new java.io.FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /**
     * Whether the document at a uri cannot be saved where it is: it is read through a content
     * provider, or it is a file (or would be a new file in a folder) that cannot be written.
     */
    public static boolean isReadOnly(Uri uri) {
        // Content URIs are always treated as read-only, whatever the provider allows.
        if (uri == null || isContentUri(uri) || uri.getPath() == null) {
            return true;
        }
        File file = new File(uri.getPath());
        if (file.exists()) {
            return !file.canWrite();
        }
        // A file not yet there is writable only if it has a parent folder that accepts writes; a
        // bare name with no parent counts as read-only.
        return file.getParentFile() == null || !file.getParentFile().canWrite();
    }
}
