/*
 * Sends the search as a JSON POST and turns the reply's items into MxFile objects for the
 * listener, one page per call. The body carries the folder's server id, the account token, the
 * pattern, and the optional types and page token. The reply's next token is returned so the caller
 * can ask for the following page.
 */
package com.lormelio.mx.engine.remote;

import android.content.Context;
import android.net.Uri;

import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.SearchListener;
import com.lormelio.mx.exceptions.MxCommException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches an account's folder and its subfolders for file names containing a pattern and hands
 * each match to the listener; the result is the token of the next page of matches, or null when
 * there are no more.
 */
public class SearchRequest extends RepositoryRequestBase {
    private final Account account;
    private final String pattern;
    private final String[] mimeTypes;
    private final Uri folderUri;
    private final String next;
    private final SearchListener listener;

    /**
     * @param mimeTypes the MIME types to match, or null for all
     * @param next the token of the page to get, or null for the first
     */
    public SearchRequest(Context context, Account account, String pattern, String[] mimeTypes, Uri folderUri,
            String next, SearchListener listener) {
        super(context);
        this.account = account;
        this.pattern = pattern;
        this.mimeTypes = mimeTypes;
        this.folderUri = folderUri;
        this.next = next;
        this.listener = listener;
    }

    @Override
    protected String doCall(RequestImpl request) {
        JSONObject response = request.getResponseJSON();
        JSONArray items = response.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            // A missing items array skips the loop. Items the parser cannot read, or that still
            // lack required fields once the account uri is added, are dropped without notice.
            MxFile.Builder builder = FileListResponseParser.deserializeFileInfo(items.optJSONObject(i));
            if (builder != null) {
                builder.composeUri(account.getAccountUri());
                if (builder.hasAllRequiredParameters()) {
                    listener.handleSearchResult(builder.build());
                }
            }
        }
        // Null when the reply has no next key, which ends paging.
        return response.optString("next", null);
    }

    @Override
    protected HttpUriRequest doCreateHttpRequest() {
        HttpPost post = new HttpPost(ServerData.createRequestUri(ServerData.getSearchPath()));
        try {
            JSONObject params = new JSONObject();
            // The folder's server id is the last segment of its mx uri.
            params.put("id", folderUri.getLastPathSegment());
            params.put("account_access", account.getAccountAccess());
            params.put("pattern", pattern);
            if (mimeTypes != null) {
                params.put("types", new JSONArray(java.util.Arrays.asList(mimeTypes)));
            }
            if (next != null) {
                params.put("next", next);
            }
            post.setEntity(new StringEntity(params.toString(), ServerData.getCharset()));
        } catch (Exception e) {
            // Any failure while building the body is rethrown as MxCommException.
            throw new MxCommException(e);
        }
        return post;
    }
}
