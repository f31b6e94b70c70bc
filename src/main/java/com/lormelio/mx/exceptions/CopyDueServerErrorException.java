/*
 * Unchecked error keeping the file name and the server's user message apart, while the exception
 * message joins them, as in "a.txt: Refused"; getUserMessage returns only the server's text.
 */
package com.lormelio.mx.exceptions;

/**
 * The server refused to copy a file; its message is kept for the user.
 */
public class CopyDueServerErrorException extends MxException {
    private final String fileName;
    private final String userMessage;

    public CopyDueServerErrorException(String fileName, String userMessage) {
        super(fileName + ": " + userMessage);
        this.fileName = fileName;
        this.userMessage = userMessage;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
