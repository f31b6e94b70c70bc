/*
 * Streams local files as one multipart HTTP body, using helpers from MultipartUploadHttpEntity for
 * separators, headers, footer, length and progress-aware copying. The constructor rejects any file
 * whose URI scheme is not "file". writeTo emits each file as a part separator, a numbered header,
 * its bytes and a file separator, then writes one footer.
 */
package com.lormelio.mx.engine.remote;

import com.lormelio.mx.engine.FileInfo;
import com.lormelio.mx.engine.LocalFileSystem;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.exceptions.FileNotFoundException;
import com.lormelio.mx.exceptions.UnreadableZipException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.zip.ZipException;

/**
 * An HTTP entity that writes multiple files using multipart encoding.
 * 
 * This class only supports uploads of local files.
 *
 */
public class FilesUploadHttpEntity extends MultipartUploadHttpEntity {

    /**
     * The array is copied in the constructor, so later changes to the caller's array do not alter
     * the body or its computed length.
     */
    private final MxFile[] files;

    public FilesUploadHttpEntity(MxFile[] files, UploadProgress progressIndicator) {
        super(progressIndicator);
        
        for (MxFile file : files) {
            if (!file.getUri().getScheme().equals("file")) {
                throw new IllegalArgumentException("FilesUploadHttpEntity only accepts local files.");
            }
        }


        this.files = files.clone();
    }

    @Override
    public long getContentLength() {
        // getContentLengthInternal gets each file's FileInfo in array order, the same metadata
        // writeTo uses for the headers and the copy.
        List<FileInfo> fileInfos = new ArrayList<FileInfo>(files.length);
        for (int i = 0; i < files.length; i++) {
            fileInfos.add(files[i].getInfo());
        }

        return getContentLengthInternal(fileInfos);
    }

    public void writeTo(OutputStream outStream) throws IOException {
        // If the writing thread is already interrupted, CancellationException is thrown before any
        // byte is written.
        if (Thread.currentThread().isInterrupted()) {
            throw new CancellationException();
        }
        for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
            MxFile file = files[fileIndex];
            FileInfo fileInfo = file.getInfo();
            // Preamble
            writePartSeparator(outStream);
            // Part numbers are 1-based: the first file's header gets 1, the second gets 2.
            writeFileHeader(outStream, fileIndex + 1, fileInfo);

            getProgressCallback();
            InputStream fis;
            try {
                fis = LocalFileSystem.createLocalFileInputStream(file.getUri());
            } catch (FileNotFoundException e) {
                throw new java.io.FileNotFoundException(e.getFileName());
            } catch (UnreadableZipException e) {
                throw new ZipException();
            }
            
            copyStreamsWithProgress(fis, outStream, file.getInfo());
            writeFileSeparator(outStream);
        }
        // With an empty array, only the footer is written.
        writeFooter(outStream);
    }

}
