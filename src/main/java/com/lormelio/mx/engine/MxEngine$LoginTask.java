/*
 * Runs a login request for the given credentials on a worker thread and returns the reply cast to
 * LoginResult, so the response listener receives the token and user data.
 */
package com.lormelio.mx.engine;

import com.lormelio.mx.engine.remote.LoginRequest;

import java.util.concurrent.Callable;

class MxEngine$LoginTask implements Callable<MxEngine$LoginResult> {
    private MxEngine engine;
    private String login;
    private String password;

    MxEngine$LoginTask(MxEngine engine, String login, String password) {
        this.engine = engine;
        this.login = login;
        this.password = password;
    }

    public MxEngine$LoginResult call() {        
       return (MxEngine$LoginResult) new  LoginRequest(engine.context, login, password).call();
    }
}
