/*
 * Picks the name for an attachment from the URI's display name, falling back to the string
 * resource named defaultPdfName when that name is empty.
 */
package com.qo.android.utils.mail;

import android.content.Context;
import android.net.Uri;

import com.qo.android.base.ResourceHelper;

import unnamed.UriUtils;

public class ExtMailHelper {

    public String getAttachmentName(Context context, Uri uri) {
        String displayName = UriUtils.getDisplayName(context, uri);
        if (displayName.equals("")) {
            displayName = context.getString(ResourceHelper.getStringId("defaultPdfName"));
        }
        return displayName;
    }
}
