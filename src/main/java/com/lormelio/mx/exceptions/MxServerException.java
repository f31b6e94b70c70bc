package com.lormelio.mx.exceptions;

/**
 * The server answered a request with an error code.
 */
public class MxServerException extends MxException {
    private final int code;
    private final String description;
    private final String userMessage;

    public MxServerException(int code, String description, String userMessage) {
        super(description + " (" + code + "): " + userMessage);
        this.code = code;
        this.description = description;
        this.userMessage = userMessage;
    }

    public int getCode() {
        return code;
    }

    /** What the error concerns, e.g. the service that refused the sign-in. */
    public String getDescription() {
        return description;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
