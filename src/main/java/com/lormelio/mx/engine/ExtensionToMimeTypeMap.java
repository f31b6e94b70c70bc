/*
 * Holds a fixed table of lower-case extensions and their MIME types, filled once in a static
 * block, and looks up in both directions; it also extracts a file name's extension. The
 * LinkedHashMap keeps the table's order, which is what makes the reverse lookup return the first
 * extension listed for a type, e.g. doc for application/msword. getMap hands out the live map
 * itself, not a copy.
 */
package com.lormelio.mx.engine;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The table of file extensions the file manager knows, each with its mime type.
 */
public class ExtensionToMimeTypeMap {
    /**
     * The type given to folders; MxFile.isDirectory tests against this exact string.
     */
    public static final String DIRECTORY = "application/directory";

    /**
     * Keys are stored in lower case, and getMimeTypeFromExtension lower-cases its argument to
     * match.
     */
    private static final Map<String, String> MAP = new LinkedHashMap<String, String>();

    static {
        // Several extensions share a type (doc and dot, htm and html, jpg and jpeg), so the row
        // order here decides which one getExtensionFromMimeType returns.
        String[][] table = {
            {"doc", "application/msword"},
            {"dot", "application/msword"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template"},
            {"docm", "application/vnd.ms-word.document.macroenabled.12"},
            {"txt", "text/plain"},
            {"rtf", "application/rtf"},
            {"xls", "application/vnd.ms-excel"},
            {"xlt", "application/vnd.ms-excel"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template"},
            {"xlsm", "application/vnd.ms-excel.sheet.macroenabled.12"},
            {"csv", "text/csv"},
            {"ppt", "application/vnd.ms-powerpoint"},
            {"pps", "application/vnd.ms-powerpoint"},
            {"pot", "application/vnd.ms-powerpoint"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow"},
            {"potx", "application/vnd.openxmlformats-officedocument.presentationml.template"},
            {"pptm", "application/vnd.ms-powerpoint.presentation.macroenabled.12"},
            {"pdf", "application/pdf"},
            {"zip", "application/zip"},
            {"htm", "text/html"},
            {"html", "text/html"},
            {"jpg", "image/jpeg"},
            {"jpeg", "image/jpeg"},
            {"png", "image/png"},
            {"gif", "image/gif"},
            {"bmp", "image/bmp"},
            {"mp3", "audio/mpeg"},
            {"mp4", "video/mp4"},
        };
        for (String[] row : table)
            MAP.put(row[0], row[1]);
    }

    /** The extension after the last dot of the name, or "" when there is none. */
    public static String getFileExtensionFromFileName(String fileName) {
        if (fileName == null)
            return "";
        // The dot must come after the last slash, so a dot in a folder name doesn't count: "a.b/c"
        // gives "", "x.tar.gz" gives "gz", "name." gives "" and ".hidden" gives "hidden".
        int slash = fileName.lastIndexOf('/');
        int dot = fileName.lastIndexOf('.');
        return (dot > slash && dot >= 0) ? fileName.substring(dot + 1) : "";
    }

    /** The mime type for an extension (any case, with or without its dot), or null. */
    public static String getMimeTypeFromExtension(String extension) {
        if (extension == null)
            return null;
        // Only one leading dot is removed: ".PDF" becomes "PDF", then "pdf", which finds
        // application/pdf.
        if (extension.startsWith("."))
            extension = extension.substring(1);
        // Locale.US keeps the lower-casing the same whatever the device language is.
        return MAP.get(extension.toLowerCase(Locale.US));
    }

    /** The first extension listed for a mime type, or null. */
    public static String getExtensionFromMimeType(String mimeType) {
        if (mimeType == null)
            return null;
        // A linear scan in table order that ignores case in the type, so "TEXT/HTML" gives "htm".
        for (Map.Entry<String, String> e : MAP.entrySet())
            if (e.getValue().equalsIgnoreCase(mimeType))
                return e.getKey();
        return null;
    }

    public static Map<String, String> getMap() {
        return MAP;
    }
}
