/*
 * Resolves a display name for a content URI by first querying the resolver for the DISPLAY_NAME
 * column and returning it when non-null. Otherwise, non-mail URIs get their last path segment if
 * the URI ends in ".pdf", and mail URIs are queried again with all columns, keeping the name only
 * if it contains ".pdf". Every other case, and any exception in this second stage, yields the
 * localized unknown-name string.
 */
package com.qo.android.am.pdflib.app;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.qo.android.base.ResourceHelper;

/**
 * Handles name related utilities
 */
public class NameHelper
{
    public static String getName(Context c, Uri contentUri)
    {
        // Looked up before any query so that each fallback path can return it.
        String unknownName = c.getResources().getString(ResourceHelper.getStringId("cer_unknown_name"));
        ContentResolver cr = c.getContentResolver();
        String docName = null;
        Cursor cursor = null;
        
        try { 
            // A failing query or a missing column throws inside this try, where it is only logged
            // and control falls through to the URI-based checks below.
            cursor = cr.query(contentUri, new String[] { MediaStore.MediaColumns.DISPLAY_NAME }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                docName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                if (docName != null) {
                    return docName;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The finally block releases this first cursor on every path, including the early
            // return of docName.
            if (cursor != null) {
                cursor.close();
            }
        }
        
        try { 
            String strContentURI = contentUri.toString();
            String MAIL_PREFIX = "content://mail/";
            // For Mail content providers, only accept a display name that looks like a PDF file.
            if (!strContentURI.startsWith(MAIL_PREFIX)) {
                if(strContentURI.toLowerCase().endsWith(".pdf")) {
                    return contentUri.getLastPathSegment(); // falls back to the last path segment of the URI
                } else {
                    return unknownName;
                }
            }
            else {
                // A null projection requests all columns, so a missing DISPLAY_NAME shows up as
                // index -1 below.
                cursor = cr.query(contentUri, null, null, null, null);
                if (cursor == null) {
                    return unknownName;
                }
                int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                if (idx != -1 && cursor.moveToFirst()) {
                    docName = cursor.getString(idx);
                    // contains rather than endsWith, so a name such as "a.pdf.txt" is also
                    // accepted.
                    if (docName == null || !docName.toLowerCase().contains(".pdf")) {
                        docName = unknownName;
                    }
                }
                else {
                    docName = unknownName;
                }
            }
        }
        catch (Exception e) {
            return unknownName;
        }
        try {
            // cursor is non-null here because only the mail branch reaches this point, and it
            // returns early when the query gives null.
            cursor.close();
        }
        catch (Exception ignore) {}
        return docName;
    }
}
