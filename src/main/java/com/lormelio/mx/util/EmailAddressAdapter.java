package com.lormelio.mx.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * Suggests e-mail addresses from the contacts as the user types a recipient; a picked
 * suggestion is written as "Name <address>".
 */
public class EmailAddressAdapter extends ResourceCursorAdapter {

    private static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Email._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Email.ADDRESS };

    private final ContentResolver contentResolver;

    public EmailAddressAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line, null, 0);
        contentResolver = context.getContentResolver();
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return new Rfc822Token(cursor.getString(1), cursor.getString(2), null).toString();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(convertToString(cursor));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if (TextUtils.isEmpty(constraint)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                Uri.encode(constraint.toString()));
        try {
            return contentResolver.query(uri, PROJECTION, null, null, null);
        } catch (SecurityException e) {
            // no permission to read the contacts: no suggestions
            return null;
        }
    }
}
