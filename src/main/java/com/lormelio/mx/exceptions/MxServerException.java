/*
 * Unchecked error holding the server's numeric code, what the error concerns and the text for the
 * user, each readable on its own.
 */
package com.lormelio.mx.exceptions;

/**
 * The server answered a request with an error code.
 */
public class MxServerException extends MxException {
    private final int code;
    private final String description;
    private final String userMessage;

    public MxServerException(int code, String description, String userMessage) {
        // The message joins all three: code 1058, description "drive" and user message "Sign in
        // again" give "drive (1058): Sign in again".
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

    /**
     * Whether the server refused the account's credentials (the login failures 1016, 1057, 1058,
     * 1059), so the account must sign in again.
     */
    public boolean isEcomCredentialsError() {
        return code == 1016 || code == 1057 || code == 1058 || code == 1059;
    }
}
