/*
 * Holds a user name and password in final fields; CredentialsStore saves and returns it.
 */
package com.lormelio.mx;

public class CredentialsStore$Credentials {
    public final String userName;
    public final String password;

    public CredentialsStore$Credentials(final String userName, final String password) {
        this.userName = userName;
        this.password = password;
    }
}
