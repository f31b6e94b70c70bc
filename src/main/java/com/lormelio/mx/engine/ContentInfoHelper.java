package com.lormelio.mx.engine;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.MimeTypes;
import unnamed.IoUtils;

/**
 * Utilities for accessing information about a Content Provider backed stream.
 */
public class ContentInfoHelper {

    /**
     * A not inordinately expensive way of getting the size of the specified stream. Unless the stream is backed by a file,
     * the implementation will read the entire contents of the stream!
     * 
     * @return The size of the stream in bytes.
     */
    private static long getStreamSize(ContentResolver resolver, Uri contentUri) {
        // No exception escapes: an IOException gives 0, and the stream is closed on every path.
        InputStream in = null;
        try {
            in = resolver.openInputStream(contentUri);

            if (in instanceof FileInputStream) {
                // A file-backed stream reports its size through the channel without reading any
                // data.
                return ((FileInputStream) in).getChannel().size();
            }

            long size = 0;
            byte[] buffer = new byte[1024 * 8];

            int readSize;
            // Other streams are read to the end, so the cost grows with the content size.
            while ((readSize = in.read(buffer, 0, buffer.length)) != -1)
                size += readSize;

            return size;
        }

        catch (IOException ex) {
            return 0;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Gets the display name of the specified Content, falling back to the last path segment of the uri.
     * 
     * @return The name of the specified Content.
     */
    public static String getContentName(ContentResolver resolver, Uri contentUri) {
        // Projection order sets the column indexes: 0 is the display name, 1 is the size.
        Cursor cursor = resolver.query(contentUri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE},
                null, null, null);

        String name = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Also used when the provider returns no cursor or no rows.
        return name == null ? contentUri.getLastPathSegment() : name;
    }

    /**
     * Gets the size of the specified Content, measuring the stream when the provider reports no size.
     */
    public static long getContentSize(ContentResolver resolver, Uri contentUri) {
        Cursor cursor = resolver.query(contentUri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE},
                null, null, null);

        // -1 stands for no row. Both it and a reported 0 lead to measuring the stream below.
        long size = -1;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                size = cursor.getLong(1);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // A zero size is measured again, so genuinely empty content costs one stream open.
        return size <= 0 ? getStreamSize(resolver, contentUri) : size;
    }

    /**
     * Gets the mime type of the specified Content. If the mime type cannot be determined by the resolver, it is derived
     * from the file name.
     * 
     * @return The mime type of the specified Content.
     */
    public static String getContentType(ContentResolver resolver, Uri contentUri, String fileName) {
        String contentType = resolver.getType(contentUri);

        // null from the resolver means the provider declares no type.
        if (contentType == null) {
            contentType = MimeTypes.getMimeType(fileName);
        }

        return contentType;

    }
}
