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
        return dot > slash ? path.substring(dot) : "";
    }
}
