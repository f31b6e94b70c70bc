/*
 * Answers questions about MIME types for the file manager and the editors. Lookups between file
 * names, extensions and types go to the extension table. Membership in the word, spreadsheet and
 * presentation groups is checked against fixed lists. The same groups choose a file's icon and
 * build the list of types the suite opens. Every group test lower-cases its input first, so
 * "Application/PDF" matches the pdf type.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lormelio.mx.engine.ExtensionToMimeTypeMap;
import com.qo.android.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Mime types of the documents the suite opens, and the groups the file manager sorts them in.
 */
public final class MimeTypes {
    /**
     * Used both as the fallback of getMimeType and as an ignored type, so files of unknown
     * extension are never recorded.
     */
    public static final String DEFAULT = "application/octet-stream";

    /**
     * Plain text and rtf count as word processing, so isSupported and isOfficeMimeType accept
     * them.
     */
    private static final List<String> WORD = Arrays.asList("application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.template",
            "application/vnd.ms-word.document.macroenabled.12", "text/plain", "application/rtf");
    private static final List<String> SHEET = Arrays.asList("application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.template",
            "application/vnd.ms-excel.sheet.macroenabled.12", "text/csv");
    private static final List<String> POINT = Arrays.asList("application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.openxmlformats-officedocument.presentationml.slideshow",
            "application/vnd.openxmlformats-officedocument.presentationml.template",
            "application/vnd.ms-powerpoint.presentation.macroenabled.12");
    private static final String PDF = "application/pdf";
    private static final String ZIP = "application/zip";

    private MimeTypes() {
    }

    /**
     * Null passes through so that every group test answers false for null instead of throwing.
     */
    private static String norm(String mimeType) {
        return mimeType == null ? null : mimeType.toLowerCase(Locale.US);
    }

    /** The extension of a file name, without its dot; "" when it has none. */
    public static String getExtension(String fileName) {
        return ExtensionToMimeTypeMap.getFileExtensionFromFileName(fileName);
    }

    /** The mime type of a file name by its extension; the default type when unknown. */
    public static String getMimeType(String fileName) {
        // An extension the table does not know gives the default binary type, never null.
        String type = ExtensionToMimeTypeMap.getMimeTypeFromExtension(getExtension(fileName));
        return type == null ? DEFAULT : type;
    }

    /**
     * Unlike getMimeType this returns the table's answer unchanged, null included, and expand
     * relies on that null.
     */
    public static String getMimeTypeForExtension(String extension) {
        return ExtensionToMimeTypeMap.getMimeTypeFromExtension(extension);
    }

    /** The first extension of a mime type, without its dot; "" when unknown. */
    public static String getExtensionFromMimeType(String mimeType) {
        // Null from the table becomes "", so callers can append the result without a null check.
        String ext = ExtensionToMimeTypeMap.getExtensionFromMimeType(mimeType);
        return ext == null ? "" : ext;
    }

    public static boolean isWordProcessing(String mimeType) {
        return WORD.contains(norm(mimeType));
    }

    public static boolean isSpreadsheet(String mimeType) {
        return SHEET.contains(norm(mimeType));
    }

    public static boolean isPresentation(String mimeType) {
        return POINT.contains(norm(mimeType));
    }

    public static boolean isOfficeMimeType(String mimeType) {
        return isWordProcessing(mimeType) || isSpreadsheet(mimeType) || isPresentation(mimeType);
    }

    /** A type the suite opens in one of its editors or its PDF viewer. */
    public static boolean isSupported(String mimeType) {
        // The PDF type joins the three office groups; a zip, though handled elsewhere, is not
        // supported here.
        return isOfficeMimeType(mimeType) || PDF.equals(norm(mimeType));
    }

    public static boolean isArchiveMimeType(String mimeType) {
        // Both archive spellings count, compared after lower-casing.
        return ZIP.equals(norm(mimeType)) || "application/x-zip-compressed".equals(norm(mimeType));
    }

    public static boolean isArchiveType(String mimeType) {
        return isArchiveMimeType(mimeType);
    }

    /** No type at all, or not of the form type/subtype. */
    public static boolean isInvalid(String mimeType) {
        // The slash must sit after at least one character: "text/plain" (slash at 4) is valid,
        // while "/plain" (slash at 0) and "plain" (none, -1) are invalid.
        return mimeType == null || mimeType.indexOf('/') <= 0;
    }

    /** Folders and unknown binaries are never recorded among documents. */
    public static boolean isIgnored(String mimeType) {
        // Compares against the table's folder type and the default type, both lower-cased.
        return ExtensionToMimeTypeMap.DIRECTORY.equals(norm(mimeType)) || DEFAULT.equals(norm(mimeType));
    }

    public static boolean isSameMimeType(String mimeType, String otherMimeType) {
        // Null on the left answers false; null on the right also answers false through
        // equalsIgnoreCase.
        return mimeType != null && mimeType.equalsIgnoreCase(otherMimeType);
    }

    /** A filter entry: a mime type stays as it is, an extension stands for the types it maps to. */
    public static Set<String> expand(String filter) {
        // Always returns a new set, empty when an extension has no known type, so callers can
        // merge results without null checks.
        Set<String> result = new HashSet<String>();
        // Any slash marks a MIME type: "text/plain" is kept as given, while "pdf" is looked up and
        // adds its type only if the table knows it.
        if (filter.indexOf('/') >= 0) {
            result.add(filter);
        } else {
            String type = getMimeTypeForExtension(filter);
            if (type != null)
                result.add(type);
        }
        return result;
    }

    public static int getMimeTypeIconId(String mimeType) {
        // Normalized once here; the group tests normalize again, which leaves a lower-case value
        // unchanged.
        String type = norm(mimeType);
        if (ExtensionToMimeTypeMap.DIRECTORY.equals(type))
            return R.drawable.folder;
        if (isArchiveMimeType(type))
            return R.drawable.zip;
        if (PDF.equals(type))
            return R.drawable.pdf;
        // Tested before isWordProcessing because the word list also holds "text/plain"; in the
        // other order a .txt file would show the doc icon.
        if ("text/plain".equals(type))
            return R.drawable.txt;
        if (isWordProcessing(type))
            return R.drawable.doc;
        if (isSpreadsheet(type))
            return R.drawable.xls;
        if (isPresentation(type))
            return R.drawable.ppt;
        return R.drawable.document_generic;
    }

    public static Drawable getMimeTypeIcon(String mimeType, Context context) {
        return context.getResources().getDrawable(getMimeTypeIconId(mimeType));
    }

    public static Drawable getExternalSdcardIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.external_samsung_sd);
    }

    /** Every type in the table. */
    public static String[] getAllFilesMimeTypes() {
        // The set drops duplicates, since several extensions may map to the same type.
        Set<String> all = new HashSet<String>(ExtensionToMimeTypeMap.getMap().values());
        return all.toArray(new String[all.size()]);
    }

    /** The document types the suite opens. */
    public static String[] getDefaultMimeTypes() {
        // Only types actually present in the table appear, so a group member the table never maps
        // to is left out.
        Set<String> all = new HashSet<String>();
        for (Map.Entry<String, String> e : ExtensionToMimeTypeMap.getMap().entrySet())
            if (isSupported(e.getValue()))
                all.add(e.getValue());
        return all.toArray(new String[all.size()]);
    }
}
