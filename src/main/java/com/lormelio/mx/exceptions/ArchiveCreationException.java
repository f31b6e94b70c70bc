/*
 * Unchecked error naming the zip archive that could not be written; the name is also the exception
 * message.
 */
package com.lormelio.mx.exceptions;

/**
 * A zip archive could not be written.
 */
public class ArchiveCreationException extends MxException {
    private final String archiveName;

    public ArchiveCreationException(String archiveName) {
        super(archiveName);
        this.archiveName = archiveName;
    }

    public String getArchiveName() {
        return archiveName;
    }
}
