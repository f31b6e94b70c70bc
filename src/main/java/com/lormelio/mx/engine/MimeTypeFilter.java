/*
 * A parcelable MIME filter passed between screens, as SearchActivity reads it from search data.
 * accept tests a type and matches tests a file name by the type of its extension. Parcelling
 * writes only the type array, which the two-argument constructor reads back.
 */
package com.lormelio.mx.engine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import unnamed.MimeTypeFilterCreator;
import unnamed.MimeTypes;

/**
 * Selects the files a screen shows by mime type. Null types accept everything; a type may be
 * written as type/* or * / * to accept a whole group. Folders are the caller's business.
 */
public class MimeTypeFilter implements Parcelable {
    public static final Parcelable.Creator CREATOR = new MimeTypeFilterCreator();

    private final String[] mimeTypes;

    public MimeTypeFilter(String[] mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    public MimeTypeFilter(Parcel parcel, byte unused) {
        this.mimeTypes = parcel.createStringArray();
    }

    public boolean accept(String mimeType) {
        if (mimeTypes == null)
            return true;
        // When a filter is set, a file whose type is unknown is rejected.
        if (mimeType == null)
            return false;
        // Both sides are lower-cased, so the comparison ignores case.
        String type = mimeType.toLowerCase(Locale.US);
        for (String accepted : mimeTypes) {
            String a = accepted.toLowerCase(Locale.US);
            if (a.equals("*/*") || a.equals(type))
                return true;
            if (a.endsWith("/*") && type.startsWith(a.substring(0, a.length() - 1)))
                return true;
        }
        return false;
    }

    /** Whether a file of this name passes, by the mime type of its extension. */
    public boolean matches(String fileName) {
        return accept(MimeTypes.getMimeType(fileName));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(mimeTypes);
    }
}
