/*
 * Asks the server to copy or move an item from a source account and URI to a target account and
 * URI by sending a GET to the URL that ServerData.getCopyMove builds. The copy flag is passed
 * unchanged into that URL builder. The result is the URI of the resulting item, read from the
 * response's nested "item" object.
 */
package com.lormelio.mx.engine.remote;

import android.content.Context;
import android.net.Uri;

import com.lormelio.mx.exceptions.MxCommException;

import java.net.URI;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class RemoteCopyMoveRequest extends RequestBase {

    private final Account sourceAccount;
    private final Uri sourceUri;
    private final Account targetAccount;
    private final Uri targetUri;
    private final boolean copy;

    public RemoteCopyMoveRequest(Context contex, Account sourceAccount, Uri sourceUri, Account targetAccount,
            Uri targetUri, boolean copy) {
        super(contex);
        this.sourceAccount = sourceAccount;
        this.sourceUri = sourceUri;
        this.targetAccount = targetAccount;
        this.targetUri = targetUri;
        this.copy = copy;
    }

    @Override
    protected Uri doCall(RequestImpl request) throws MxCommException {
        JSONObject responseJSON = request.getResponseJSON();
        String responseItemUri = null;
        // getJSONObject and getString throw when the key is absent or has the wrong type, and the
        // catch turns that into an MxCommException that keeps the cause. For example, the answer
        // {"item":{}} ends in an MxCommException.
        try {
            JSONObject item = responseJSON.getJSONObject("item");
            responseItemUri = item.getString("uri");
        } catch (Exception e) {
            throw new MxCommException("Missing URI field in the response to remote copy or move request.", e);
        }
        if (responseItemUri == null) {
            throw new RuntimeException("Missing URI field in the response to remote copy or move request.");
        }
        return Uri.parse(responseItemUri);
    }

    @Override
    protected HttpUriRequest doCreateHttpRequest() {
        HttpGet httpRequest = new HttpGet();
        httpRequest.setURI(URI.create(ServerData.getCopyMove(sourceAccount, sourceUri, targetAccount, targetUri, copy)));
        // A socket timeout of 0 disables the read timeout, so the call waits as long as the server
        // takes to finish the copy or move.
        HttpConnectionParams.setSoTimeout(httpRequest.getParams(), 0);
        return httpRequest;
    }
}
