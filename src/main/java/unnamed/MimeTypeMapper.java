package unnamed;

/**
 * The activity that opens a document of a MIME type: the dispatcher's choice of editor.
 */
public final class MimeTypeMapper {

    public String mapMimeType(String mimeType) {
        return DocumentManager.getViewerClass(mimeType);
    }
}
