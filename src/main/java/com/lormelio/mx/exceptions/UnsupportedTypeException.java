/*
 * Reports a file that a repository cannot open and keeps its MIME type, file name and repository
 * name for the handler. The message joins name and type, so "a.xyz" of type "x/y" reads "a.xyz
 * (x/y)".
 */
package com.lormelio.mx.exceptions;

/**
 * The repository cannot open files of this type.
 */
public class UnsupportedTypeException extends MxException {
    private final String mimeType;
    private final String fileName;
    private final String repositoryName;

    public UnsupportedTypeException(String mimeType, String fileName, String repositoryName) {
        super(fileName + " (" + mimeType + ")");
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.repositoryName = repositoryName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRepositoryName() {
        return repositoryName;
    }
}
