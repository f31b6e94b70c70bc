/*
 * Posts a JSON body to the service list path, carrying the server token only when asked. It turns
 * the services array of the response into Service objects through Service.fromJSONObject.
 */
package com.lormelio.mx.engine.remote;

import android.content.Context;

import com.lormelio.mx.exceptions.MxCommException;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server for the storage services the user can add accounts on; the result is a
 * Service[] in the server's order.
 */
public class ServiceListRequest extends RequestBase {
    private final boolean sendToken;

    /**
     * @param sendToken whether to send the user's server token, so that the server lists the
     *        services of that user
     */
    public ServiceListRequest(Context context, boolean sendToken) {
        super(context);
        this.sendToken = sendToken;
    }

    @Override
    protected Service[] doCall(RequestImpl request) {
        // A response without a services array fails the whole call.
        JSONArray jsonServices = request.getResponseJSON().optJSONArray("services");
        if (jsonServices == null) {
            throw new RuntimeException("No services in response.");
        }
        ArrayList<Service> services = new ArrayList<Service>();
        for (int i = 0; i < jsonServices.length(); i++) {
            JSONObject jsonService = jsonServices.optJSONObject(i);
            // Entries that are not objects, or that fromJSONObject rejects for lacking an id, are
            // skipped, so the result may be shorter than the response's array.
            Service service = jsonService == null ? null : Service.fromJSONObject(jsonService);
            if (service != null) {
                services.add(service);
            }
        }
        return services.toArray(new Service[services.size()]);
    }

    @Override
    protected HttpUriRequest doCreateHttpRequest() {
        HttpPost post = new HttpPost(ServerData.createRequestUri(ServerData.getServiceListPath()));
        try {
            JSONObject params = new JSONObject();
            // Without sendToken the body is the empty object {}; a null token also leaves the key
            // out, since org.json removes keys put with null.
            if (sendToken) {
                params.put("token", ServerData.getToken());
            }
            post.setEntity(new StringEntity(params.toString(), ServerData.getCharset()));
        } catch (Exception e) {
            // JSON and encoding errors are rethrown as MxCommException.
            throw new MxCommException(e);
        }
        return post;
    }
}
