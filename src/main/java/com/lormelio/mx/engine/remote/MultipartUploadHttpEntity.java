/*
 * Gives subclasses the pieces of a multipart/form-data body: separators, part headers, the stream
 * copy and the footer, all as UTF-8 bytes around one random boundary. Subclasses call these in
 * order in writeTo and use getContentLengthInternal to predict the same byte count. The body
 * streams and is not repeatable.
 */
package com.lormelio.mx.engine.remote;

import com.lormelio.mx.engine.FileInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CancellationException;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * Base of the upload entities: writes files as the parts of a multipart/form-data body and
 * reports the bytes written through the progress callback. The body is written once, as it
 * streams.
 */
public abstract class MultipartUploadHttpEntity extends AbstractHttpEntity {

    /**
     * Told how many bytes of a file have been written so far.
     */
    public interface UploadProgress {
        void updateProgress(FileInfo info, long length);
    }

    private static final String CRLF = "\r\n";

    private final UploadProgress progressCallback;
    private final String boundary;

    protected MultipartUploadHttpEntity(UploadProgress progressCallback) {
        this.progressCallback = progressCallback;
        // A random UUID makes it unlikely that file data contains the boundary. The boundary is
        // fixed per entity, so the predicted length and the written bytes use the same one.
        this.boundary = "mx-" + UUID.randomUUID().toString();
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    protected UploadProgress getProgressCallback() {
        return progressCallback;
    }

    /**
     * The body length for these files, or -1 when a size is unknown.
     */
    protected long getContentLengthInternal(List<FileInfo> fileInfos) {
        // For example, with one file the 39-character boundary gives 47 bytes for the line break
        // and closing line, plus 43 for the opening line. The length is then 90 plus the header
        // bytes plus the file size.
        long length = bytes(CRLF + "--" + boundary + "--" + CRLF).length;
        int index = 1;
        for (FileInfo info : fileInfos) {
            // One unknown size makes the whole length unknown; -1 is the HttpEntity value for
            // that.
            if (info.m_size == null) {
                return -1;
            }
            length += bytes("--" + boundary + CRLF).length + header(index++, info).length + info.m_size;
        }
        // every part after the first starts on a new line
        length += (fileInfos.size() - 1) * (long) bytes(CRLF).length;
        return length;
    }

    protected void writePartSeparator(OutputStream out) throws IOException {
        out.write(bytes("--" + boundary + CRLF));
    }

    protected void writeFileHeader(OutputStream out, int index, FileInfo info) throws IOException {
        out.write(header(index, info));
    }

    protected void writeFileSeparator(OutputStream out) throws IOException {
        out.write(bytes(CRLF));
    }

    /**
     * Ends the body; the line break before it ends the last part's data.
     */
    protected void writeFooter(OutputStream out) throws IOException {
        out.write(bytes("--" + boundary + "--" + CRLF));
        out.flush();
    }

    /**
     * Copies the stream into the body, reporting the bytes copied so far; stops with a
     * CancellationException when the thread is interrupted.
     */
    protected void copyStreamsWithProgress(InputStream in, OutputStream out, FileInfo info) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                // The check runs after each read and before the write, so an interrupt stops the
                // upload at the next 8 KB block. The finally still closes the input.
                if (Thread.currentThread().isInterrupted()) {
                    throw new CancellationException();
                }
                out.write(buffer, 0, count);
                total += count;
                if (progressCallback != null) {
                    // The callback gets the running total for this file, not the block size, and
                    // may be null.
                    progressCallback.updateProgress(info, total);
                }
            }
        } finally {
            in.close();
        }
    }

    private byte[] header(int index, FileInfo info) {
        // A double quote would end the quoted filename early, so it is written as %22.
        String name = info.m_name.replace("\"", "%22");
        // Parts are named file1, file2 and so on from the index, and a null MIME type becomes
        // application/octet-stream.
        return bytes("Content-Disposition: form-data; name=\"file" + index + "\"; filename=\"" + name + "\"" + CRLF
                + "Content-Type: " + (info.m_mimeType == null ? "application/octet-stream" : info.m_mimeType) + CRLF
                + CRLF);
    }

    private static byte[] bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean isRepeatable() {
        // False because writing consumes the input stream.
        return false;
    }

    @Override
    public boolean isStreaming() {
        return true;
    }

    @Override
    public InputStream getContent() {
        throw new UnsupportedOperationException("The upload body is only written");
    }
}
