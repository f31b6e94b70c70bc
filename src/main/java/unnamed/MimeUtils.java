/*
 * Maps the suite's nine document extensions to MIME types and back, through one insertion-ordered
 * table filled once at class load. Name-based lookups take the text after the last dot and
 * lower-case it. The reverse lookups scan the same table. The list helpers hand out fresh copies
 * of its keys or values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class MimeUtils {

    /** The documents the editors and the PDF viewer open, by extension. */
    private static final Map<String, String> TYPES = new LinkedHashMap<String, String>();

    static {
        // Insertion order is kept, so getSupportedExtensions and the default filter list the
        // extensions in this order, and a reverse lookup returns the first key for a type.
        TYPES.put("doc", "application/msword");
        TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        TYPES.put("txt", "text/plain");
        TYPES.put("xls", "application/vnd.ms-excel");
        TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        TYPES.put("csv", "text/csv");
        TYPES.put("ppt", "application/vnd.ms-powerpoint");
        TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        TYPES.put("pdf", "application/pdf");
    }

    /**
     * The MIME type of a file name or path by its extension; null for a type no editor opens.
     */
    public static String getMimeType(String name) {
        if (name == null) {
            return null;
        }
        // The dot must belong to the last path segment: in "dir.v1/readme" the dot is at 3 and the
        // slash at 6, so the answer is null rather than the "v1/readme" extension.
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return null;
        }
        // Lower-cased first, so "Report.DOCX" finds the docx type; an unknown extension gives
        // null.
        return TYPES.get(name.substring(dot + 1).toLowerCase(Locale.US));
    }

    public static ArrayList<String> getSupportedExtensions() {
        // A new list on every call, so callers may change it without touching the table.
        return new ArrayList<String>(TYPES.keySet());
    }

    /**
     * True when the extension (".docx") is one the MIME type stands for.
     */
    public static boolean matchesMime(String type, String extension) {
        // The "x" prefix turns ".docx" into "x.docx" so getMimeType finds the dot; an argument
        // without the dot, "docx", becomes "xdocx", has no dot and answers false.
        return type != null && extension != null && type.equals(getMimeType("x" + extension.toLowerCase()));
    }

    /**
     * The file list's default filter: every type the suite opens.
     */
    public static ArrayList<String> getDefaultFilter() {
        return getSupportedExtensions();
    }

    /** The MIME types of the documents the suite opens, each once. */
    public static ArrayList<String> getSupportedTypes() {
        // The linked set drops repeated types while keeping the table's order.
        return new ArrayList<String>(new java.util.LinkedHashSet<String>(TYPES.values()));
    }

    /** A MIME type in lower case without its parameters ("text/plain; charset=x" is "text/plain"). */
    public static String normalize(String type) {
        if (type == null) {
            return null;
        }
        int semicolon = type.indexOf(';');
        // "Text/Plain ; charset=x" is cut at the semicolon to "Text/Plain ", then trimmed and
        // lower-cased to "text/plain".
        return (semicolon < 0 ? type : type.substring(0, semicolon)).trim().toLowerCase(Locale.US);
    }

    /**
     * True for an extension ("docx", no dot) that the suite's editors or viewer open.
     */
    public static boolean isOfficeType(String extension) {
        return extension != null && TYPES.containsKey(extension.toLowerCase(Locale.US));
    }

    /**
     * True for an extension ("zip") of an archive that the file list browses like a folder.
     */
    public static boolean isFolderType(String extension) {
        // equalsIgnoreCase answers false for null, so no null check is needed.
        return "zip".equalsIgnoreCase(extension);
    }

    /** The extension a MIME type stands for ("docx" for the word type), or "" for none. */
    public static String getExtensionForType(String type) {
        if (type != null) {
            for (Map.Entry<String, String> entry : TYPES.entrySet()) {
                // Exact, case-sensitive match; a type with parameters or capitals should go
                // through normalize first.
                if (entry.getValue().equals(type)) {
                    return entry.getKey();
                }
            }
        }
        return "";
    }

    /** The extension for a MIME type: a document's as getExtensionForType, else the subtype ("png" of "image/png"). */
    public static String getExtension(String type) {
        String extension = getExtensionForType(type);
        // "image/png" has no table entry, so the text after the slash, "png", is returned; a type
        // without a slash has indexOf -1, so substring(0) returns it whole.
        return extension.length() > 0 || type == null ? extension : type.substring(type.indexOf('/') + 1);
    }

    /** The MIME type of a file name, as getMimeType. */
    public static String getTypeForName(String name) {
        return getMimeType(name);
    }

    /** Whether a MIME type is plain text. */
    public static boolean isTextType(String type) {
        return type != null && type.startsWith("text/");
    }

    /** The types a word document is saved as. */
    public static ArrayList getFileTypes() {
        // A new list on every call, in the order docx, doc, txt.
        ArrayList<String> list = new ArrayList<String>();
        list.add("docx");
        list.add("doc");
        list.add("txt");
        return list;
    }
}
