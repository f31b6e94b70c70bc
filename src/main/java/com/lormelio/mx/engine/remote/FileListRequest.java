/*
 * Lists one page of a repository folder and appends the visible entries to a list the caller
 * supplies. doCreateHttpRequest posts the folder id (the last segment of parentUri), the account
 * access and, once known, a continuation token. doCall parses each element of the reply's items
 * array with FileListResponseParser, sets its URI and parent, and keeps it only if it is complete
 * and readable. A string "next" in the reply is stored in nextToken and makes doCall return true,
 * so a request this same instance builds afterwards asks for the following page.
 */
package com.lormelio.mx.engine.remote;

import android.content.Context;
import android.net.Uri;

import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.exceptions.MxCommException;

import java.net.URI;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileListRequest extends RepositoryRequestBase {
    private Account account;
    private final Uri parentUri;
    /**
     * Owned by the caller; entries from successive pages accumulate here and are never cleared by
     * this class.
     */
    private final ArrayList fileList;
    /**
     * Null until a reply carries a string "next"; it is then sent with every request this instance
     * builds.
     */
    private String nextToken;
    
    public FileListRequest(Context context, Account account, Uri parentUri, ArrayList fileList) {
        super(context);
        this.account = account;
        this.parentUri = parentUri;
        this.fileList = fileList;
    }

    @Override
    protected Boolean doCall(RequestImpl request) {
        boolean hasMoreFiles = false;
        JSONObject response = request.getResponseJSON();
        Object itemObj = response.opt("items");
        
        // A missing or non-array items field is an error rather than an empty listing; an empty
        // array adds nothing and returns false unless "next" is present.
        if (!(itemObj instanceof JSONArray)) {
            throw new RuntimeException("Invalid JSON resopnse");
        }
        
        JSONArray files = (JSONArray)itemObj;
        for (int i=0; i < files.length(); i++) {
            Object fileInfoObj = files.opt(i);
            // Nulls and non-object elements are skipped without notice.
            if(fileInfoObj != null && fileInfoObj instanceof JSONObject) {
                MxFile.Builder fileInfoBuilder = FileListResponseParser.deserializeFileInfo((JSONObject)fileInfoObj);
                if(fileInfoBuilder != null) {
                    fileInfoBuilder.composeUri(account.getAccountUri());
                    fileInfoBuilder.setParent(parentUri);
                    // Entries that lack required builder fields, or whose restrictions do not
                    // allow explore_read, are dropped silently.
                    if(fileInfoBuilder.hasAllRequiredParameters() && MxFile.isAllowed(Service.Action.explore_read, fileInfoBuilder.getRestrictions())){
                        fileList.add(fileInfoBuilder.build());
                    }
                }
            }
        }
        Object moreFilesObj = response.opt("next");
        if (moreFilesObj != null && moreFilesObj instanceof String)
        {
            nextToken = (String)moreFilesObj;
            hasMoreFiles = true;
        }

        return hasMoreFiles;
    }
    
    
	@Override
	protected HttpUriRequest doCreateHttpRequest() {
		URI uri = ServerData.createRequestUri(ServerData.getListDirectory());
		
		HttpPost requestPost = new HttpPost(uri);
		JSONObject obj = new JSONObject();
		try {
			// The folder id is the last path segment, e.g. a parent URI ending in /abc123 sends id
			// abc123.
			obj.put("id", parentUri.getLastPathSegment());
			if(nextToken != null) {
			    obj.put("next", nextToken);
			}
			obj.put("account_access", account.getAccountAccess());
			requestPost.setEntity(new StringEntity(obj.toString(), ServerData.getCharset()));
		} catch (Exception e) {
			throw new MxCommException(e);
		}
		return requestPost;
	}
}
