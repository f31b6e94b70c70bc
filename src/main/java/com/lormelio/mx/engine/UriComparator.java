/*
 * Normalizes each uri's string by dropping one trailing slash, then compares the strings. equals
 * and compare share this rule.
 */
package com.lormelio.mx.engine;

import android.net.Uri;

import java.util.Comparator;

/**
 * Compares uris by their string form, ignoring one trailing slash, so that a folder uri written
 * with or without it names the same folder. Two nulls are equal.
 */
public class UriComparator implements Comparator<Uri> {

    private static String normalize(Uri uri) {
        String s = uri.toString();
        // A lone "/" is kept, and only one slash is dropped: "a//" becomes "a/", which still
        // differs from "a".
        return (s.length() > 1 && s.endsWith("/")) ? s.substring(0, s.length() - 1) : s;
    }

    public static boolean equals(Uri a, Uri b) {
        if (a == null || b == null)
            return a == b;
        return normalize(a).equals(normalize(b));
    }

    @Override
    public int compare(Uri a, Uri b) {
        if (a == null || b == null)
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        return normalize(a).compareTo(normalize(b));
    }
}
