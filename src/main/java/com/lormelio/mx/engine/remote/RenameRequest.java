/*
 * Renames one item on the server through a JSON POST that carries its id, account access token and
 * new name. RequestBase.call builds the request with doCreateHttpRequest and, on a 2xx status,
 * passes the reply to doCall, which pairs the returned id with the name that was sent.
 */
package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.content.Context;
import android.net.Uri;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.engine.MxEngine$RenameResult;
import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.MxServerException;

import java.net.URI;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client side of the Rename server request.
 * 
 */
public class RenameRequest extends RepositoryRequestBase {
    private final String fileId;
    private final String accountAccess;
    private final String newName;

    public RenameRequest(Context context, String accountAccess, String fileId, String newName) {
        super(context);

        this.fileId = fileId;
        this.accountAccess = accountAccess;
        this.newName = newName;
    }

    /**
     * Proceed with the rename request process.
     * 
     * @return the new file URI and name
     * */
    @Override
    protected MxEngine$RenameResult doCall(RequestImpl request) {
        // Get the response data
        Uri newFileUri = null;
        // Read or parse failures are only logged here, which leaves newFileUri null so that the
        // check below throws instead.
        try {
            JSONObject jsonResponse = request.getResponseJSON();
            String id = jsonResponse.getString("id");
            if (id == null) {
                throw new RuntimeException("Missing create folder response id field.");
            }
            newFileUri = Uri.parse(id);
        } catch (Exception e) {
            Logger.getLogger().error("Error in RenameRequest", e);
        }

        // The name in the result is the one that was sent, not one read from the reply, so a null
        // newName fails here even after a 2xx reply.
        if (newFileUri == null || newName == null) {
            throw new RuntimeException("No name or uri in response. uri=" + newFileUri + " name=" + newName);
        }

        return new MxEngine$RenameResult(newFileUri, newName);
    }

    /**
     * Initialize the Rename HTTP request.
     * 
     * @return the HTTP request
     * */
    @Override
    protected HttpUriRequest doCreateHttpRequest() {
        URI serviceUri = ServerData.createRequestUri(ServerData.getRename());
        HttpPost fileRename = new HttpPost(serviceUri);

        try {
            JSONObject jsonEntity = new JSONObject();
            jsonEntity.put("id", fileId);
            jsonEntity.put("account_access", accountAccess);
            jsonEntity.put("name", newName);

            // The body is encoded in the server charset, and any JSON or encoding error leaves as
            // an MxCommException through sneakyThrow.
            fileRename.setEntity(new StringEntity(jsonEntity.toString(), ServerData.getCharset()));

        } catch (Exception e) {
            throw sneakyThrow(new MxCommException(e));
        }

        return fileRename;
    }

    /**
     * Process the Rename server error.
     * 
     * @param status the server HTTP status code
     * @param jsonError the parsed server error
     * */
    @Override
    protected void processError(int status, JSONObject jsonError) throws MxServerException {
        try {
            // Status is the server's error code when the 4xx reply has one; without a "message"
            // key, the JSONException is logged and the method returns normally.
            throw new MxServerException(status, m_context.getString(ResourceHelper.getStringId("dlg_title_generic_error")),
                    jsonError.getString("message"));
        } catch (JSONException e) {
            Logger.getLogger().error("Error in RenameRequest", e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, so the checked exception is thrown without being
        // declared.
        throw (T) thrown;
    }
}
