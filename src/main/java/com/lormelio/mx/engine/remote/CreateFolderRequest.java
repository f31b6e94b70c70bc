package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.content.Context;
import android.net.Uri;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.MxServerException;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a named folder under parentId in the given account and returns the new folder's URI.
 */
public class CreateFolderRequest extends RepositoryRequestBase {
	private final Account account;
	private final String folderName;
	private final String parentId;
	
	/**
	 * @param    context is the Android context to use when access the HTTP client
	 * @param    parentId is the ID of the parent folder
	 * @param    folderName is the name to give the new folder
	 */
	public CreateFolderRequest(Context context, String parentId, Account account, String folderName) {
		super(context);
		this.parentId = parentId;
		this.account = account;
		this.folderName = folderName;
	}
	
	@Override
	protected HttpUriRequest doCreateHttpRequest() {
		  URI createFolderURI = ServerData.createRequestUri(ServerData.getCreateFolder());
			HttpPost post = new HttpPost(createFolderURI);
			try {
				JSONObject params = new JSONObject();

				params.put("id", parentId);
				params.put("account_access", account.getAccountAccess());
				params.put("name", folderName);

				// Encodes the body with the server charset instead of the StringEntity default.
				HttpEntity entity = new StringEntity(params.toString(), ServerData.getCharset());
				post.setEntity(entity);
				return post;
			} catch (Exception e) {
				throw new MxCommException(e);
			}
	}

	@Override
	protected Uri doCall(RequestImpl impl) {
		String id = null;
		try {
			JSONObject json = impl.getResponseJSON();
			// getString throws for an absent key, so a missing id goes to the catch block and is
			// logged and rethrown there.
			id = json.getString("id");
			if (id == null)
				throw new RuntimeException("Missing create folder response id field.");
		} catch(Exception e) {
      Logger.getLogger().error("Error in CreateFolderRequest, doCall", e);
      throw new MxCommException(e);
		}
		return account.composeUri(id);
	}
  /**
   * Reports the error using the generic error title and the server's "message" field.
   */
  @Override protected void processError(int statusCode, JSONObject respJSON) throws MxServerException {
    try {
      throw new MxServerException(statusCode, m_context.getString(ResourceHelper.getStringId("dlg_title_generic_error")), respJSON.getString("message"));
    } catch (JSONException e) {
      Logger.getLogger().error("Error in CreateFolderRequest", e);
    }
  }

}
