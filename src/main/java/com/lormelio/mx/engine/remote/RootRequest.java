/*
 * Asks the server for a repository's root by sending a GET to the URL that ServerData builds from
 * the repository URI and path segments. The result is the URI parsed from the "root" field of the
 * JSON answer.
 */
package com.lormelio.mx.engine.remote;

import android.content.Context;
import android.net.Uri;

import com.lormelio.mx.exceptions.MxCommException;

import java.net.URI;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class RootRequest extends RequestBase {

    private final Uri repositoryUri;
    /**
     * The segments are passed unchanged to ServerData.getRepositoryRoot.
     */
    private final String[] pathSegments;

    public RootRequest(Context context, Uri repositoryUri, String[] pathSegments) {
        super(context);
        this.repositoryUri = repositoryUri;
        this.pathSegments = pathSegments;
    }

    @Override
    protected Uri doCall(RequestImpl request) throws MxCommException {
        JSONObject json = request.getResponseJSON();
        String uriString = json.optString("root");
        if (uriString == null) {
            throw new RuntimeException("Missing root URI field.");
        }        
        return Uri.parse(uriString);
    }

    @Override
    protected HttpUriRequest doCreateHttpRequest() {
        // URI.create throws IllegalArgumentException if the built string is not a valid URI.
        URI uri = URI.create(ServerData.getRepositoryRoot(repositoryUri, pathSegments));
        return new HttpGet(uri);
    }
}
