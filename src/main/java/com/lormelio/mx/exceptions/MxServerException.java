package com.lormelio.mx.exceptions;

/**
 * The server answered a request with an error code.
 */
public class MxServerException extends MxException {
    private final int code;
    private final String title;
    private final String userMessage;

    public MxServerException(int code, String title, String userMessage) {
        super(title + " (" + code + "): " + userMessage);
        this.code = code;
        this.title = title;
        this.userMessage = userMessage;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
