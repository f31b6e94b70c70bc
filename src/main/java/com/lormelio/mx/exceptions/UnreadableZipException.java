/*
 * Unchecked error naming an unreadable zip file, with the underlying failure kept as its cause.
 */
package com.lormelio.mx.exceptions;

/**
 * A zip archive could not be read.
 */
public class UnreadableZipException extends MxException {
    private final String zipFileName;

    public UnreadableZipException(String zipFileName, Throwable cause) {
        super(zipFileName, cause);
        this.zipFileName = zipFileName;
    }

    public String getZipFileName() {
        return zipFileName;
    }
}
