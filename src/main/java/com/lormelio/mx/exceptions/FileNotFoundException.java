/*
 * Unchecked error naming a missing file or folder; it is a separate type from
 * java.io.FileNotFoundException despite sharing its simple name.
 */
package com.lormelio.mx.exceptions;

/**
 * A file or folder the operation needs does not exist.
 */
public class FileNotFoundException extends MxException {
    private final String fileName;

    public FileNotFoundException(String fileName) {
        super(fileName);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
