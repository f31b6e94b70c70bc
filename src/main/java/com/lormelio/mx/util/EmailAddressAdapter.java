/*
 * The adapter starts with no cursor. Filtering calls runQueryOnBackgroundThread, which queries the
 * contacts' e-mail rows sorted by display name: all of them for an empty constraint, else only
 * those matched by the filter URI. convertToString builds each row's text, and bindView shows that
 * same string.
 */
package com.lormelio.mx.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * Suggests e-mail addresses from the contacts while the user types recipients, each shown and
 * inserted in the form "Display Name &lt;address@example.com&gt;" (see Address).
 */
public class EmailAddressAdapter extends ResourceCursorAdapter {
    private static final String[] PROJECTION = { Email._ID, Email.DISPLAY_NAME, Email.ADDRESS };
    /**
     * NAME_INDEX and ADDRESS_INDEX are column positions in PROJECTION, so reorder them together
     * with it.
     */
    private static final int NAME_INDEX = 1;
    private static final int ADDRESS_INDEX = 2;

    private final ContentResolver contentResolver;

    public EmailAddressAdapter(Context context) {
        // Flags 0 turn off auto-requery and observer registration, so cursors arrive only through
        // filtering.
        super(context, android.R.layout.simple_dropdown_item_1line, null, 0);
        contentResolver = context.getContentResolver();
    }

    @Override
    public final String convertToString(Cursor cursor) {
        return new Address(cursor.getString(ADDRESS_INDEX), cursor.getString(NAME_INDEX)).toString();
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(convertToString(cursor));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Uri uri = Email.CONTENT_URI;
        if (constraint != null && constraint.length() > 0) {
            // The typed text is URI-encoded into one path segment; for example "ann smith" becomes
            // "ann%20smith".
            uri = Uri.withAppendedPath(Email.CONTENT_FILTER_URI, Uri.encode(constraint.toString()));
        }
        return contentResolver.query(uri, PROJECTION, null, null, Email.DISPLAY_NAME);
    }
}
