package com.lormelio.mx.engine.remote;

import android.content.Context;

import com.lormelio.mx.exceptions.MxCommException;

import java.net.URI;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Implementation of the properties method request. It returns the root
 * properties for an account.
 * 
 */
public class RootPropertiesRequest extends RepositoryRequestBase {
    private String serviceId;
    private String accountId;
    private String accountAccess;

    /**
     * Creates a new properties Request.
     * 
     * @param context the application context
     * @param serviceId identifier of the storage service
     * @param accountId identifier of the account
     * @param accountAccess account access token
     */
    public RootPropertiesRequest(Context context, String serviceId, String accountId, String accountAccess) {
        super(context);

        this.serviceId = serviceId;
        this.accountId = accountId;
        this.accountAccess = accountAccess;
    }

    @Override
    protected PropertiesResult doCall(RequestImpl request) {
        // Any properties missing from the response JSON are left null in the result.
        PropertiesResult result = null;

        // Parse the root properties from the request result
        JSONObject json = request.getResponseJSON();
        result = new PropertiesResult(json);

        return result;
    }

    @Override
    protected HttpUriRequest doCreateHttpRequest() {
        // Build the uri
        URI serviceUri = ServerData.createRequestUri(ServerData.getRepositoryPropertiesPath());

        // Build the request
        HttpPost httpRequest = new HttpPost(serviceUri);
        try {
            JSONObject jsonRequest = new JSONObject();

            // The body sends service, account and access token together, and a null value leaves
            // its key out.
            jsonRequest.put("service_id", serviceId);
            jsonRequest.put("account_id", accountId);
            jsonRequest.put("account_access", accountAccess);

            httpRequest.setEntity(new StringEntity(jsonRequest.toString(), ServerData.getCharset()));

        } catch (Exception e) {
            throw sneakyThrow(new MxCommException(e));
        }
        return httpRequest;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
