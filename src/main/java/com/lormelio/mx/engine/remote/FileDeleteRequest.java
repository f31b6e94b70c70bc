/*
 * Asks the server to delete one file by id and account access, optionally passing a trash flag.
 * The reply is parsed but its content is ignored. FileCopyRequest and FileOpenRequest use this
 * request with trash false to remove the temporary server copy after a download.
 */
package com.lormelio.mx.engine.remote;

import android.content.Context;

import com.lormelio.mx.exceptions.MxCommException;

import java.net.URI;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class FileDeleteRequest extends RepositoryRequestBase {

	private final String fileId;
	private final String accountAccess;
	private final boolean trash;

	public FileDeleteRequest(Context context, String fileId, String accountAccess, boolean trash) {
		super(context);
		this.fileId = fileId;
		this.accountAccess = accountAccess;
		this.trash = trash;
	}

	@Override
	protected String doCall(RequestImpl request) {
		// The reply is read only so that it gets parsed; the result is always the empty string.
		request.getResponseJSON();

		return "";
	}

	@Override
	protected HttpUriRequest doCreateHttpRequest() {
		URI uri = ServerData.createRequestUri(ServerData.getDeleteFile());

		HttpPost request = new HttpPost(uri);
		try {
			JSONObject params = new JSONObject();
			params.put("id", fileId);
			params.put("account_access", accountAccess);
			// When trash is false the field is left out of the body rather than sent as "false".
			if(trash) {
				params.put("trash", "true");
			}
			request.setEntity(new StringEntity(params.toString()));
		} catch (Exception e) {
			throw new MxCommException(e);
		}
		return request;	
	}
}
