/*
 * Holds one account's service, id, name, access token, root folder and restrictions, and turns
 * them into JSON and back. toJSONObject and fromJSONObject use the same keys, so an account
 * survives a round trip. The uri methods build item addresses from the service tag, the account id
 * and an item id.
 */
package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One signed-in account on a storage service. The account's items have URIs of the form
 * mx://SERVICE_TAG/ACCOUNT_ID/ITEM_ID; the account access token is sent with every request on
 * the account's items.
 */
public class Account {

    public static final String SCHEME = "mx";

    private final Service service;
    private final String accountId;
    private final String name;
    /**
     * The only mutable field: setAccountAccess replaces it in place, so every holder of this
     * object sees the new token.
     */
    private String accountAccess;
    private final String rootFolderId;
    private final boolean publisher;
    private final String[] rootRestrictions;

    public Account(Service service, String accountId, String name, String accountAccess,
            String rootFolderId, boolean publisher, String[] rootRestrictions) {
        this.service = service;
        this.accountId = accountId;
        this.name = name;
        this.accountAccess = accountAccess;
        this.rootFolderId = rootFolderId;
        this.publisher = publisher;
        this.rootRestrictions = rootRestrictions;
    }

    /**
     * Reads an account as toJSONObject writes it; returns null when the service or the account
     * id is missing.
     */
    public static Account fromJSONObject(JSONObject json) {
        JSONObject jsonService = json.optJSONObject("service");
        // The nested service is read first. If it is missing or Service.fromJSONObject gives null,
        // the result is null, the same as for a missing id.
        Service service = jsonService == null ? null : Service.fromJSONObject(jsonService);
        String accountId = json.optString("account_id", null);
        if (service == null || accountId == null) {
            Logger.getLogger().warning("Account", "Account JSON without service or account_id");
            return null;
        }
        String[] restrictions = null;
        JSONArray jsonRestrictions = json.optJSONArray("root_restrictions");
        // Without the key the restrictions stay null. This matches toJSONObject, which writes the
        // key only when there are restrictions.
        if (jsonRestrictions != null) {
            restrictions = new String[jsonRestrictions.length()];
            for (int i = 0; i < restrictions.length; i++) {
                restrictions[i] = jsonRestrictions.optString(i);
            }
        }
        return new Account(service, accountId, json.optString("name", null),
                json.optString("account_access", null), json.optString("root_id", null),
                json.optBoolean("publisher", false), restrictions);
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("service", service.toJSONObject());
        // JSONObject.put removes the key for a null value, so a null name, access or root id is
        // left out. fromJSONObject reads it back as null through its optString defaults.
        json.put("account_id", accountId);
        json.put("name", name);
        json.put("account_access", accountAccess);
        json.put("root_id", rootFolderId);
        json.put("publisher", publisher);
        if (rootRestrictions != null) {
            JSONArray jsonRestrictions = new JSONArray();
            for (String restriction : rootRestrictions) {
                jsonRestrictions.put(restriction);
            }
            json.put("root_restrictions", jsonRestrictions);
        }
        return json;
    }

    public Service getService() {
        return service;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    /**
     * The name the user gave the account, or "" when there is none.
     */
    public String getDisplayName(Context context) {
        // The context is not used.
        return name == null ? "" : name;
    }

    public String getAccountAccess() {
        return accountAccess;
    }

    public void setAccountAccess(String accountAccess) {
        this.accountAccess = accountAccess;
    }

    public String getRootFolderId() {
        return rootFolderId;
    }

    public boolean isPublisher() {
        return publisher;
    }

    public String[] getRootRestrictions() {
        return rootRestrictions;
    }

    /**
     * mx://SERVICE_TAG/ACCOUNT_ID: the prefix of every item URI of this account.
     */
    public Uri getAccountUri() {
        // appendPath encodes the id, so an id holding a slash stays one path segment.
        return new Uri.Builder().scheme(SCHEME).authority(service.getTag()).appendPath(accountId).build();
    }

    public Uri getRootUri() {
        return composeUri(rootFolderId);
    }

    /**
     * The URI of the account's item with the given server id.
     */
    public Uri composeUri(String id) {
        return getAccountUri().buildUpon().appendPath(id).build();
    }
}
