/*
 * Gathers the model's paragraphs with DocumentModel.collectParagraphs and writes each one's text
 * through a writer in the host's charset, falling back to UTF-8.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XParagraph;

/**
 * Writes the model as plain text: a line per paragraph (tables cell by cell), in the charset the
 * text was read in, UTF-8 for a document that was not text.
 */
public final class TextExporter implements OutputWriter {

    @Override
    public final void write(Object content, OutputStream out) throws IOException {
        DocumentModel model = (DocumentModel) content;
        Charset charset = model.getHost() != null && model.getHost().charset != null
                ? model.getHost().charset : Charset.forName("UTF-8");
        Writer writer = new OutputStreamWriter(out, charset);
        List paragraphs = new ArrayList();
        DocumentModel.collectParagraphs(model.getBlocks(), paragraphs);
        for (int i = 0; i < paragraphs.size(); i++) {
            if (i > 0) {
                // CRLF goes only between paragraphs, so the output does not end with one.
                writer.write("\r\n");
            }
            // Character code 1 is written as a space.
            writer.write(((XParagraph) paragraphs.get(i)).getText().replace((char) 1, ' '));
        }
        // Flushed but not closed: the writer buffers, and the caller keeps the stream.
        writer.flush();
    }
}
