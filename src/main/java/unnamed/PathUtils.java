/*
 * Reads the extension and last name out of slash-separated path strings, and resolves a path to
 * its canonical form.
 */
package unnamed;

/**
 * Path helpers.
 */
public final class PathUtils {

    /**
     * The extension of the path's last name, with its dot (".docx"); "" when it has none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // Comparing with the last slash keeps a dot in a folder out: "/a.b/c" gives "", while
        // "/a/b.png" gives ".png".
        return dot > slash ? path.substring(dot) : "";
    }

    /** The path's last name ("b.png" of "/a/b.png"). */
    public static String getFileName(String path) {
        // With no slash, lastIndexOf gives -1, so the whole string comes back.
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The path with its links resolved; the path as it is when it cannot be resolved. */
    public static String getRealPath(String path) {
        try {
            return new java.io.File(path).getCanonicalPath();
        } catch (java.io.IOException e) {
            // Any IOException while resolving is answered with the path unchanged.
            return path;
        }
    }
}
