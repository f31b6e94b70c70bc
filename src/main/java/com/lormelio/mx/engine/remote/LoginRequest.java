package com.lormelio.mx.engine.remote;

import android.content.Context;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.engine.EncodeUtils;
import com.lormelio.mx.engine.MxEngine$LoginResult;
import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.MxServerException;

import java.net.URI;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Signs in to the server with a user name and password; the result carries the user's token.
 */
public class LoginRequest extends RequestBase {
	private final String userName;
	private final String password;
	private final String serverKey;

	/**
	 * @param context is the Android context to use when access the HTTP client
	 * @param userName is the account user name
	 * @param password is the account password
	 */
	public LoginRequest(Context context, String userName, String password) {
		super(context);
		this.userName = userName;
		this.password = password;
		// The key is made the same way as for a new account: the user name followed by the password.
		this.serverKey = EncodeUtils.genareteMxServerKey(userName + password);
	}

	@Override
	protected boolean requiresToken() {
		return false;
	}

	@Override
	protected MxEngine$LoginResult doCall(RequestImpl impl) {
		JSONObject jobj = impl.getResponseJSON();
		String token = jobj.optString("token", null);
		if (token == null)
			throw new RuntimeException("No token in response.");
		return new MxEngine$LoginResult(token, jobj.optString("message", null), userName, password);
	}

	@Override
	protected HttpUriRequest doCreateHttpRequest() {
		HttpPost post = new HttpPost(URI.create(ServerData.getLogin()));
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

	/**
	 * A refused login carries the server's error code (1016 for a wrong user name or password) and
	 * no message, so the error dialog shows the text the client has for that code.
	 */
	@Override
	protected void processError(int status, JSONObject jsonError) throws MxServerException {
		throw new MxServerException(status, m_context.getString(ResourceHelper.getStringId("dlg_title_generic_error")), null);
	}
}
