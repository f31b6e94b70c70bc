/*
 * Fetches the server's properties for one item: the request posts the item id and the account
 * access value as JSON, and the reply's JSON is wrapped in a PropertiesResult, which callers read
 * for restrictions and parent ids.
 */
package com.lormelio.mx.engine.remote;

import android.content.Context;
import android.net.Uri;

import com.lormelio.mx.exceptions.MxCommException;

import java.net.URI;

import lombok.SneakyThrows;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class PropertiesRequest extends RepositoryRequestBase {
	private Uri uri;
	private Account account;

	public PropertiesRequest(Context context, Uri uri, Account account) {
		super(context);
		this.uri = uri;
		this.account = account;
	}

	@Override
	protected PropertiesResult doCall(RequestImpl requestHandler) {
		JSONObject result = requestHandler.getResponseJSON();
		return new PropertiesResult(result);
	}

	@Override
	@SneakyThrows
	protected HttpUriRequest doCreateHttpRequest() {
		URI requestUri = ServerData.createRequestUri(ServerData.getRepositoryPropertiesPath());
		HttpPost request = new HttpPost(requestUri);
		try {
            JSONObject requestParams = new JSONObject();
            // The server id is taken from the URI's last path segment, so the URI must end with
            // the item's id.
            requestParams.put("id", uri.getLastPathSegment());
            requestParams.put("account_access", account.getAccountAccess());

			request.setEntity(new StringEntity(requestParams.toString(), ServerData
					.getCharset()));
		} catch ( Exception e) {
			throw new MxCommException(e);
		}
		return request;
	}
}
