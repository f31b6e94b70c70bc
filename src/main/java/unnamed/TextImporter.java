/*
 * Reads lines through a buffered reader, adds each as an XParagraph block, and reports progress to
 * counter against the expected size. The reader is closed when reading ends or fails.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import org.apache.poi.xwpf.usermodel.XParagraph;

/** Reads plain text into the model: a paragraph per line, reporting progress by chars read. */
public final class TextImporter implements DocumentModel.Importer {

    private final Reader reader;
    private final DocumentHost counter;
    private final long size;

    public TextImporter(Reader reader, DocumentHost counter, long size) {
        this.reader = reader;
        this.counter = counter;
        this.size = size;
    }

    @Override
    public final void load(DocumentModel model, DocumentHost host) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        try {
            long read = 0;
            String line;
            while ((line = in.readLine()) != null) {
                model.addBlock(new XParagraph(line));
                // One is added for the line break that readLine drops: "abc" counts 4, and a
                // two-character break still counts as 1.
                read += line.length() + 1;
                if (counter != null && size > 0) {
                    // Clamped to size so the report never passes 100%.
                    counter.update((int) Math.min(read, size), (int) size);
                }
            }
        } finally {
            in.close();
        }
    }
}
