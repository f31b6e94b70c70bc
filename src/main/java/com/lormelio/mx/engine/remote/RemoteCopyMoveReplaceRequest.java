/*
 * Sends a copy, move or replace of one item between two account locations as a JSON POST and turns
 * the reply into a Uri. RequestBase.call first has doCreateHttpRequest build the body, then hands
 * a 2xx reply to doCall to read its "id" field, while a 4xx reply goes through processError. The
 * source and the destination each carry an item id and an account access token, held in final
 * fields fixed at construction.
 */
package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.content.Context;
import android.net.Uri;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.MxServerException;

import java.net.URI;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client side of the remote Copy, Move and Replace requests
 * 
 */
public class RemoteCopyMoveReplaceRequest extends RepositoryRequestBase {

    /**
     * The Copy operation
     */
    public static final int COPY = 0;

    /**
     * The Move operation
     */
    public static final int MOVE = 1;

    /**
     * The Replace operation
     */
    public static final int REPLACE = 2;

    /**
     * One of COPY, MOVE or REPLACE; it chooses only the service path, and the JSON body has the
     * same shape for all three.
     */
    private final int operation;
    private final String sourceId;
    private final String sourceAccountAccess;
    private final String destinationId;
    private final String destinationAccountAccess;

    public RemoteCopyMoveReplaceRequest(Context context, String sourceAccountAccess, String sourceItemId,
            String destinationAccountAccess, String destinationItemId, int operation) {
        super(context);

        this.sourceAccountAccess = sourceAccountAccess;
        this.sourceId = sourceItemId;
        this.destinationAccountAccess = destinationAccountAccess;
        this.destinationId = destinationItemId;
        this.operation = operation;
    }

    /**
     * Performs the actual request process.
     */
    @Override
    protected Uri doCall(RequestImpl request) throws MxServerException {
        Uri result = null;

        try {
            // Get the response data
            JSONObject jsonResponse = request.getResponseJSON();

            String id = jsonResponse.getString("id");

            if (id == null) {
                throw new RuntimeException("Missing create folder response id field.");
            }

            // The returned Uri is the server id string parsed as it is, so an id "abc123" gives a
            // Uri whose string form is "abc123".
            result = id == null ? null : Uri.parse(id);

        } catch (Exception e) {
            // Any failure while reading the reply, such as an unparseable body or a missing "id",
            // becomes an MxServerException with the HTTP status and the same text for all three
            // operations.
            throw new MxServerException(request.getHttpStatusCode(), m_context.getString(ResourceHelper
                    .getStringId("dlg_title_generic_error")), "Error copying file(s)");
        }
        return result;
    }

    /**
     * Creates the HTTP request object.
     * 
     * @return the new HTTP request
     */
    @Override
    protected HttpUriRequest doCreateHttpRequest() {
        // Create the http request
        String servicePath;
        switch (operation) {
            case COPY:
                servicePath = ServerData.getCopy();
                break;
            case MOVE:
                servicePath = ServerData.getMove();
                break;
            // Any operation value other than COPY or MOVE, such as 7, is sent as a replace.
            case REPLACE:
            default:
                servicePath = ServerData.getReplace();
        }

        URI serviceUri = ServerData.createRequestUri(servicePath);
        HttpPost httpRequest = new HttpPost(serviceUri);

        try {
            JSONObject jsonRequest = new JSONObject();

            // Put request source
            JSONObject jsonSource = new JSONObject();
            jsonSource.put("id", sourceId);
            jsonSource.put("account_access", sourceAccountAccess);
            jsonRequest.put("source", jsonSource);

            // Put request destination
            JSONObject jsonDest = new JSONObject();
            jsonDest.put("id", destinationId);
            jsonDest.put("account_access", destinationAccountAccess);
            jsonRequest.put("destination", jsonDest);

            // The body is encoded in the server charset, the same one RequestImpl falls back to
            // when it decodes replies.
            httpRequest.setEntity(new StringEntity(jsonRequest.toString(), ServerData.getCharset()));

        } catch (Exception e) {
            // JSON or encoding failures leave as an MxCommException, which sneakyThrow lets pass
            // out of a method that declares no checked exceptions.
            throw sneakyThrow(new MxCommException(e));
        }

        return httpRequest;

    }

    /**
     * Reads the server error.
     * 
     * @param status the HTTP status code
     * @param jsonError the parsed server error
     * @throws MxServerException when there is a server error
     */
    @Override
    protected void processError(int status, JSONObject jsonError) throws MxServerException {
        try {
            // For a 4xx reply, status is the server's error code when the error has one; if the
            // "message" key is missing, the JSONException is logged and the method returns without
            // throwing.
            throw new MxServerException(status, m_context.getString(ResourceHelper.getStringId("dlg_title_generic_error")),
                    jsonError.getString("message"));
        } catch (JSONException e) {
            Logger.getLogger().error("Error in RemoteCopyMoveReplaceRequest", e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown unchanged; the
        // RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
}
