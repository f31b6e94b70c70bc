/*
 * Registers a new user with the server. It posts the user name, the password and a key derived
 * from their concatenation to the create-account endpoint without a token. It turns the JSON reply
 * into a login result holding the returned token, the optional message and the credentials.
 */
package com.lormelio.mx.engine.remote;

import android.content.Context;

import com.lormelio.mx.engine.EncodeUtils;
import com.lormelio.mx.engine.MxEngine$LoginResult;
import com.lormelio.mx.exceptions.MxCommException;

import java.net.URI;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountRequest extends RequestBase {
	private final String userName;
	private final String password;
	private final String serverKey;
	
	/**
	 * @param context is the Android context to use when access the HTTP client
	 * @param userName is the account user name
	 * @param password is the account password
	 */
	public CreateAccountRequest(Context context, String userName, String password) {
		super(context);
		this.userName = userName;
		this.password = password;
		// The key is computed once from the user name followed by the password, so "bob" and "pw"
		// give the input "bobpw".
		this.serverKey = EncodeUtils.genareteMxServerKey(userName + password);
	}

	@Override
	protected boolean requiresToken() {
		return false;
	}

	@Override
	protected MxEngine$LoginResult doCall(RequestImpl impl) {
		String token = null;
		String message = null;
		JSONObject jobj = impl.getResponseJSON();
		try {
			if (jobj.has("token"))
				token = jobj.getString("token");
			if (jobj.has("message"))
				message = jobj.getString("message");
		} catch (JSONException e) {
			throw new RuntimeException("No token in response.", e);
		}
		// A reply without a token key is an error; a missing message just leaves it null.
		if (token == null)
			throw new RuntimeException("No token in response.");
		
		return new MxEngine$LoginResult(token,message,userName,password);
	}

	@Override
	protected HttpUriRequest doCreateHttpRequest() {
		// URI.create throws IllegalArgumentException for a malformed path; it sits outside the
		// try, so that exception is not wrapped.
		URI createAccountURI = URI.create(ServerData.getCreateAccount());
		HttpPost post = new HttpPost(createAccountURI);
		try {
			JSONObject params = new JSONObject();
			params.put("user", userName);
			params.put("password", password);
			params.put("key", serverKey);
			post.setEntity(new StringEntity(params.toString(), ServerData.getCharset()));
		} catch (Exception e) {
			throw new MxCommException(e);
		}
		return post;
	}
	
}
