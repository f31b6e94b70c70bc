package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import com.lormelio.mx.engine.MxFile;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Properties of either a file or a folder.
 * 
 */
public class PropertiesResult {
    public static final String RESTRICTION_NO_READ = "no_read";
    public static final String RESTRICTION_NO_WRITE = "no_write";
    public static final String RESTRICTION_NO_DELETE = "no_delete";
    public static final String RESTRICTION_NO_TRASH = "no_trash";
    public static final String RESTRICTION_NO_COPY = "no_copy";
    public static final String RESTRICTION_NO_MOVE = "no_move";
    public static final String RESTRICTION_NO_RENAME = "no_rename";
    public static final String RESTRICTION_NO_ADDFOLDER = "no_addfolder";
    public static final String RESTRICTION_WRITE_LOCKED = "write_locked";

    private String type;
    private String id;
    private Date created;
    private Date modified;
    private String comment;
    private String name;
    private String privacy;
    private String[] parents;
    private Boolean favorite;
    private Boolean hidden;
    private Boolean viewed;
    private Boolean draft;
    private String[] tags;
    private String[] restrictions;
    private URI icon;
    private String newFileName;
    private String newFolderName;

    /**
     * Creates a PropertiesResult from a server response.
     * 
     * @param jsonObj the response JSON object
     */
    public PropertiesResult(JSONObject jsonObj) {
        // Each field is set only when its key is present, so an absent key leaves the field null,
        // which callers can tell apart from an empty value or false.
        if (jsonObj.has("id")) {
            this.id = jsonObj.optString("id");
        }
        if (jsonObj.has("type")) {
            this.type = jsonObj.optString("type");
        }
        if (jsonObj.has("created")) {
            this.created = FileListResponseParser.parseDate(jsonObj.optString("created"));
        }
        if (jsonObj.has("modified")) {
            this.modified = FileListResponseParser.parseDate(jsonObj.optString("modified"));
        }
        if (jsonObj.has("comment")) {
            this.comment = jsonObj.optString("comment");
        }
        if (jsonObj.has("name")) {
            this.name = jsonObj.optString("name");
        }
        if (jsonObj.has("parents")) {
            // A "parents" value that is not a JSON array makes optJSONArray return null, so
            // parents stays null rather than becoming an empty array.
            this.parents = parseStringArray(jsonObj.optJSONArray("parents"));
        }
        if (jsonObj.has("favorite")) {
            // Only the exact text "true" gives true; a JSON boolean true also reads as "true"
            // through optString, while any other value, including "TRUE" or "1", gives false.
            this.favorite = jsonObj.optString("favorite").equals("true");
        }
        if (jsonObj.has("hidden")) {
            this.hidden = jsonObj.optString("hidden").equals("true");
        }
        if (jsonObj.has("viewed")) {
            this.viewed = jsonObj.optString("viewed").equals("true");
        }
        if (jsonObj.has("draft")) {
            this.draft = jsonObj.optString("draft").equals("true");
        }
        if (jsonObj.has("privacy")) {
            this.privacy = jsonObj.optString("privacy");
        }
        if (jsonObj.has("tags")) {
            this.tags = parseStringArray(jsonObj.optJSONArray("tags"));
        }
        if (jsonObj.has("restrictions")) {
            // Restrictions arrive as a single string and are split by MxFile, unlike tags and
            // parents, which are JSON arrays.
            String restrictionsStr = jsonObj.optString("restrictions");
            this.restrictions = MxFile.restrictionsFromString(restrictionsStr);
        }
        if (jsonObj.has("icon")) {
            // A malformed icon URI is logged and left null so the rest of the properties still
            // load.
            try {
                this.icon = new URI(jsonObj.optString("icon"));
            } catch (URISyntaxException e) {
                Logger.getLogger().error("Can't parse icon URI", e);
                this.icon = null;
            }
        }
        if (jsonObj.has("new_file_name")) {
            this.newFileName = jsonObj.optString("new_file_name");
        }
        if (jsonObj.has("new_folder_name")) {
            this.newFolderName = jsonObj.optString("new_folder_name");
        }
    }

    /**
     * Parses an array of strings.
     * 
     * @param jsonArray the JSON array to parse
     * @return the parsed Strings or null
     */
    private static String[] parseStringArray(JSONArray jsonArray) {
        // Returns null for a null array and an empty array for an empty one; non-string elements
        // are turned into their string form.
        String[] result = null;
        if (jsonArray != null) {
            result = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                result[i] = jsonArray.optString(i);
            }
        }
        return result;
    }

    /**
     * @return the comment
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * @return the created
     */
    public Date getCreated() {
        return this.created;
    }

    /**
     * @return the draft
     */
    public Boolean getDraft() {
        return this.draft;
    }

    /**
     * @return the favorite
     */
    public Boolean getFavorite() {
        return this.favorite;
    }

    /**
     * @return the hidden
     */
    public Boolean getHidden() {
        return this.hidden;
    }

    /**
     * @return the icon
     */
    public URI getIcon() {
        return this.icon;
    }

    /**
     * @return the item identifier
     */
    public String getId() {
        return this.id;
    }

    public Date getModified() {
        return this.modified;
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the new file name.
     * 
     * @return the new file name or null
     */
    public String getNew_file_name() {
        return this.newFileName;
    }

    /**
     * Returns the new folder name.
     * 
     * @return the new folder name or null
     */
    public String getNew_folder_name() {
        return this.newFolderName;
    }

    /**
     * Gets the owner of the item.
     * 
     * @return null; the item does not support the owner attribute.
     */
    public String getOwner() {
        return null;
    }

    /**
     * Gets the parents identifiers.
     * 
     * @return the parents
     */
    public String[] getParents() {
        return this.parents;
    }

    /**
     * @return the privacy
     */
    public String getPrivacy() {
        return this.privacy;
    }

    /**
     * Gets the item restrictions.
     * 
     * @return the restrictions
     */
    public String[] getRestrictions() {
        return this.restrictions;
    }

    /**
     * Gets the size of the item (in bytes).
     * 
     * @return 0 Item does not support the size attribute.
     */
    public int getSize() {
        return 0;
    }

    /**
     * Gets the tags.
     * 
     * @return the tags
     */
    public String[] getTags() {
        return this.tags;
    }

    /**
     * Gets the type.
     * 
     * @return the type
     */
    public String getType() {
        return this.type;
    }

    /**
     * @return the viewed
     */
    public Boolean getViewed() {
        return this.viewed;
    }
}
