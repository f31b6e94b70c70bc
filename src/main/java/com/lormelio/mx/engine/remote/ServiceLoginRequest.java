/*
 * Posts the service id as JSON to the service login path and returns the response's url field as
 * the login address.
 */
package com.lormelio.mx.engine.remote;

import android.content.Context;

import com.lormelio.mx.exceptions.MxCommException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Asks the server where the user signs in to a storage service again; the result is the
 * address of that login page.
 */
public class ServiceLoginRequest extends RequestBase {
    private final String serviceId;

    public ServiceLoginRequest(Context context, String serviceId) {
        super(context);
        this.serviceId = serviceId;
    }

    @Override
    protected String doCall(RequestImpl request) {
        // Only a missing url fails; an empty string is returned as it is.
        String url = request.getResponseJSON().optString("url", null);
        if (url == null) {
            throw new RuntimeException("No login url in response.");
        }
        return url;
    }

    @Override
    protected HttpUriRequest doCreateHttpRequest() {
        HttpPost post = new HttpPost(ServerData.createRequestUri(ServerData.getServiceLoginPath()));
        try {
            JSONObject params = new JSONObject();
            // A null serviceId leaves the key out of the body, since org.json removes keys put
            // with null.
            params.put("service_id", serviceId);
            post.setEntity(new StringEntity(params.toString(), ServerData.getCharset()));
        } catch (Exception e) {
            throw new MxCommException(e);
        }
        return post;
    }
}
