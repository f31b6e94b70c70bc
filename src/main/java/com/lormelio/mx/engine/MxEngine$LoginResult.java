/*
 * Immutable reply of a login or create-account request, holding the token, server message, user
 * name and md5Password, all set once in the constructor.
 */
package com.lormelio.mx.engine;

/**
 * Result holder for asynchronous login request
 */
public class MxEngine$LoginResult {
    public final String token;
    public final String message;
    public final String userName;
    public final String md5Password;

    public MxEngine$LoginResult(String token, String message, String userName, String md5Password) {
        this.token = token;
        this.message = message;
        this.userName = userName;
        this.md5Password = md5Password;
    }        
}
