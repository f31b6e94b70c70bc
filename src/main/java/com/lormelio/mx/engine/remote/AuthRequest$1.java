package com.lormelio.mx.engine.remote;

import unnamed.OAuthRequest;
import unnamed.OAuthRequestListener;
import unnamed.OAuthResponse;

// Adds the agent header to every OAuth request.
class AuthRequest$1
        implements OAuthRequestListener
{
    private AuthRequest request;

    AuthRequest$1(AuthRequest request) {
        this.request = request;
    }

    @Override
    public void prepareRequest(OAuthRequest request) {
        // The header value comes from the context of the AuthRequest that created this listener.
        request.setHeader("X-QO-Agent", ServerData.getUserAgent(this.request.context));
    }

    @Override
    public void prepareSubmission(OAuthRequest request) {}

    @Override
    public boolean onResponseReceived(OAuthRequest request, OAuthResponse response) {
        return false;
    }
}
