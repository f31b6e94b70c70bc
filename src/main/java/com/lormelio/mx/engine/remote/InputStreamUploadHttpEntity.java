/*
 * Writes one part from the given stream: the opening boundary line, the header for part file1, the
 * stream's bytes, a line break and the closing boundary. These are the pieces
 * getContentLengthInternal counts.
 */
package com.lormelio.mx.engine.remote;

import com.lormelio.mx.engine.FileInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Uploads one file, read from a stream, as a one-part multipart body.
 */
public class InputStreamUploadHttpEntity extends MultipartUploadHttpEntity {

    private final FileInfo fileInfo;
    private final InputStream inputStream;

    public InputStreamUploadHttpEntity(FileInfo fileInfo, InputStream inputStream, UploadProgress progressCallback) {
        super(progressCallback);
        this.fileInfo = fileInfo;
        this.inputStream = inputStream;
    }

    @Override
    public long getContentLength() {
        // The length is -1 when the FileInfo has no size.
        return getContentLengthInternal(Collections.singletonList(fileInfo));
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        writePartSeparator(outStream);
        writeFileHeader(outStream, 1, fileInfo);
        // The copy closes the input stream, so this entity can be written only once.
        copyStreamsWithProgress(inputStream, outStream, fileInfo);
        writeFileSeparator(outStream);
        writeFooter(outStream);
    }
}
