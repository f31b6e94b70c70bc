/*
 * Describes one storage service from the server's service list and converts it to and from JSON
 * with the same keys, so a service stored with an account reads back the same. fromJSONObject
 * drops unknown actions and rejects entries without an id; the getters answer capability questions
 * from the parsed sets. Icons and banners are downloaded through the shared HTTP client and cached
 * in one process-wide map keyed by address.
 */
package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IoUtils;

/**
 * A storage service that the server offers: its tag, display name, the actions its accounts
 * support, the metadata its items carry, its upload limits and the addresses of its icons.
 * Services arrive in the service list and are stored with each account as JSON.
 */
public class Service {

    /**
     * The actions a service or an item may allow. Each action has the restriction string that
     * forbids it on an item ("no_read", "no_write", ...).
     */
    public enum Action {
        /**
         * Several actions share one restriction: an item marked no_read forbids listing, reading,
         * downloading and previewing alike.
         */
        explore_list("no_read"),
        explore_read("no_read"),
        explore_download("no_read"),
        explore_preview("no_read"),
        explore_write("no_write"),
        explore_write_locked("write_locked"),
        explore_addFolder("no_addfolder"),
        explore_delete("no_delete"),
        explore_rename("no_rename"),
        explore_copy("no_copy"),
        explore_move("no_move"),
        /**
         * No item restriction forbids filename search, so getRestriction returns null here and
         * callers must allow for null.
         */
        explore_searchFilename(null);

        private final String restriction;

        Action(String restriction) {
            this.restriction = restriction;
        }

        /**
         * The item restriction that forbids this action, or null when no restriction does.
         */
        public String getRestriction() {
            return restriction;
        }
    }

    private static final String TAG = Service.class.getSimpleName();

    private final String tag;
    private final String name;
    /**
     * The sets and the map are held as passed; the constructor does not copy them.
     */
    private final EnumSet<Action> actions;
    private final HashSet<String> metadata;
    private final HashMap<String, String> typesAllowedToUpload;
    private final String iconUrl;
    private final String largeIconUrl;
    private final String bannerUrl;
    private final String smallBannerUrl;

    /** Icons and banners once fetched, keyed by their address. */
    private static final HashMap<String, Bitmap> s_images = new HashMap<String, Bitmap>();

    public Service(String tag, String name, EnumSet<Action> actions, HashSet<String> metadata,
            HashMap<String, String> typesAllowedToUpload, String iconUrl, String largeIconUrl,
            String bannerUrl, String smallBannerUrl) {
        this.tag = tag;
        this.name = name;
        this.actions = actions;
        this.metadata = metadata;
        this.typesAllowedToUpload = typesAllowedToUpload;
        this.iconUrl = iconUrl;
        this.largeIconUrl = largeIconUrl;
        this.bannerUrl = bannerUrl;
        this.smallBannerUrl = smallBannerUrl;
    }

    /**
     * Reads a service as the server sends it and as toJSONObject writes it. Action names the
     * client does not know are left out. Returns null when the service has no id.
     */
    public static Service fromJSONObject(JSONObject json) {
        // optString with a null default returns null for a missing key, so a missing or empty
        // service_id drops the whole entry.
        String tag = json.optString("service_id", null);
        if (tag == null || tag.length() == 0) {
            return null;
        }
        EnumSet<Action> actions = EnumSet.noneOf(Action.class);
        JSONArray jsonActions = json.optJSONArray("actions");
        for (int i = 0; jsonActions != null && i < jsonActions.length(); i++) {
            try {
                // valueOf needs the exact constant name, such as explore_list. Any other string is
                // logged and skipped, so an action the client does not know does not break
                // parsing.
                actions.add(Action.valueOf(jsonActions.optString(i)));
            } catch (IllegalArgumentException e) {
                Logger.getLogger().warning(TAG, "Unknown action " + jsonActions.optString(i));
            }
        }
        HashSet<String> metadata = new HashSet<String>();
        JSONArray jsonMetadata = json.optJSONArray("metadata");
        for (int i = 0; jsonMetadata != null && i < jsonMetadata.length(); i++) {
            metadata.add(jsonMetadata.optString(i));
        }
        HashMap<String, String> types = new HashMap<String, String>();
        JSONObject jsonTypes = json.optJSONObject("upload_types");
        if (jsonTypes != null) {
            for (Iterator<String> it = jsonTypes.keys(); it.hasNext();) {
                String mime = it.next();
                // Values are read as strings, so a number such as 2048 is kept as "2048".
                types.put(mime, jsonTypes.optString(mime));
            }
        }
        // A missing name falls back to the tag; missing image addresses stay null.
        return new Service(tag, json.optString("name", tag), actions, metadata, types,
                json.optString("icon", null), json.optString("icon_large", null),
                json.optString("banner", null), json.optString("banner_small", null));
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Writes the keys fromJSONObject reads. org.json removes a key put with null, so a
            // null image address is left out and reads back as null.
            json.put("service_id", tag);
            json.put("name", name);
            JSONArray jsonActions = new JSONArray();
            for (Action action : actions) {
                // Actions are written as enum constant names, which valueOf reads back.
                jsonActions.put(action.name());
            }
            json.put("actions", jsonActions);
            json.put("metadata", new JSONArray(metadata));
            json.put("upload_types", new JSONObject(typesAllowedToUpload));
            json.put("icon", iconUrl);
            json.put("icon_large", largeIconUrl);
            json.put("banner", bannerUrl);
            json.put("banner_small", smallBannerUrl);
        } catch (JSONException e) {
            // only strings, arrays and objects are put
            throw new RuntimeException(e);
        }
        return json;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public boolean supportsAction(Action action) {
        return actions.contains(action);
    }

    public boolean hasMetadata(String key) {
        return metadata.contains(key);
    }

    /**
     * Upload size limits in kilobytes by MIME type; "*" or "*&#47;*" holds the limit for every
     * type.
     */
    public Map<String, String> getTypesAllowedToUpload() {
        // Returns the held map itself, so changes made by a caller are seen by this service.
        return typesAllowedToUpload;
    }

    public Bitmap getIcon(Context context, boolean large) {
        return getImage(context, large ? largeIconUrl : iconUrl);
    }

    public Bitmap getBanner(Context context, boolean small) {
        return getImage(context, small ? smallBannerUrl : bannerUrl);
    }

    /**
     * Fetches the image at the given address from the server once; returns null when there is
     * none or it cannot be read.
     */
    private static Bitmap getImage(Context context, String url) {
        // A null or empty address returns null without a network call or a cache entry.
        if (url == null || url.length() == 0) {
            return null;
        }
        synchronized (s_images) {
            // containsKey rather than a null check, because a failed image is cached as null and
            // must not be fetched again.
            if (s_images.containsKey(url)) {
                return s_images.get(url);
            }
        }
        Bitmap bitmap = null;
        // The lock is not held during the download, so two callers can fetch the same address at
        // once; the later put wins.
        HttpGet get = new HttpGet(url);
        InputStream in = null;
        try {
            HttpResponse response = ServerData.getHttpClient(context).execute(get);
            if (response.getEntity() != null) {
                in = response.getEntity().getContent();
                // The stream is taken before the status check so that the finally block closes it
                // whatever the status; a non-OK answer leaves bitmap null.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
        } catch (Exception e) {
            Logger.getLogger().error(TAG, "Could not load image " + url, e);
            // An exception aborts the request and returns without caching, so the address is tried
            // again on the next call.
            get.abort();
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
        synchronized (s_images) {
            // A null result is cached as well, whether it came from a missing entity, a non-OK
            // status or an undecodable image.
            s_images.put(url, bitmap);
        }
        return bitmap;
    }
}
