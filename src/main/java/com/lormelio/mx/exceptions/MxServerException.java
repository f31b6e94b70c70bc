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

    /**
     * What the error is about: its title, or for a storage service that needs a login (1057) the
     * id of that service.
     */
    public String getDescription() {
        return title;
    }

    /**
     * Whether the server refused the account's credentials (the login failures 1016, 1057, 1058,
     * 1059), so the account must sign in again.
     */
    public boolean isEcomCredentialsError() {
        return code == 1016 || code == 1057 || code == 1058 || code == 1059;
    }
}
