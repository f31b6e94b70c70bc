/*
 * OAuth provider listener that stamps each request it prepares with an X-QO-Agent header built
 * from the owning AuthRequest's context. It does nothing on submission and returns false on
 * responses, leaving them to the provider.
 */
package com.lormelio.mx.engine.remote;

import oauth.signpost.OAuthProviderListener;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.http.HttpResponse;

// Adds the agent header to every OAuth request.
class AuthRequest$1
        implements OAuthProviderListener
{
    private AuthRequest request;

    AuthRequest$1(AuthRequest request) {
        this.request = request;
    }

    @Override
    public void prepareRequest(HttpRequest request) {
        request.setHeader("X-QO-Agent", ServerData.getUserAgent(this.request.context));
    }

    @Override
    public void prepareSubmission(HttpRequest request) {}

    @Override
    public boolean onResponseReceived(HttpRequest request, HttpResponse response) {
        return false;
    }
}
