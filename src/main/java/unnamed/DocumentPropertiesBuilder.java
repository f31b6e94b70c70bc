/*
 * build returns null for every collection, so callers must take null to mean there are no counts
 * to show.
 */
package unnamed;

/**
 * The counts that the properties dialog shows for a document. They are a text document's (pages,
 * words, characters, paragraphs); a workbook has none of them, so its dialog shows the file's own
 * facts (name, type, size, last change) only.
 */
public final class DocumentPropertiesBuilder {
    private DocumentPropertiesBuilder() {
    }

    public static DocumentProperties build(SheetCollection collection) {
        return null;
    }
}
