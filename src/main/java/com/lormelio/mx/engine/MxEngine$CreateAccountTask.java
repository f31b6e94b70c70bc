/*
 * Sends a create-account request for the login and password on a worker thread and returns the
 * reply as a LoginResult.
 */
package com.lormelio.mx.engine;

import com.lormelio.mx.engine.remote.CreateAccountRequest;

import java.util.concurrent.Callable;

class MxEngine$CreateAccountTask implements Callable<MxEngine$LoginResult> {
    private MxEngine engine;
    private String login;
    private String password;

    MxEngine$CreateAccountTask(MxEngine engine, String login, String password) {
        this.engine = engine;
        this.login = login;
        this.password = password;
    }

    public MxEngine$LoginResult call() {        
       // If the request returns another type, the cast throws ClassCastException, and the async
       // task reports that as an error.
       return (MxEngine$LoginResult) new  CreateAccountRequest(engine.context, login, password).call();
    }
}
