/*
 * Reads the serialized MxFile from the intent and closes at once when it is missing; otherwise it
 * fills the properties layout and hides each row whose value is not known.
 */
package com.lormelio.mx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qo.android.R;
import com.lormelio.mx.engine.MxFile;

/**
 * Shows the properties of the file or folder given in the "file" extra: its name (the title), its
 * icon, its size (files only) and when it was last modified.
 */
public class FilePropertiesActivity extends Activity {

    public static void start(Activity activity, MxFile file) {
        Intent intent = new Intent(activity, FilePropertiesActivity.class);
        // The file travels as a Serializable extra under the "file" key, which onCreate reads
        // back.
        intent.putExtra("file", file);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MxFile file = (MxFile) getIntent().getSerializableExtra("file");
        // Without a file there is nothing to show, so the activity closes before any layout is
        // set.
        if (file == null) {
            finish();
            return;
        }
        setContentView(R.layout.properties_dialog);
        setTitle(file.getName());

        ImageView icon = (ImageView) findViewById(R.id.dlg_properties_img_type);
        // The icon is whatever the application's engine chooses for this file.
        icon.setImageDrawable(((MxApplication) getApplication()).getEngine().getIcon(file));

        // Folders and files of unknown size hide the whole size row instead of showing an empty
        // value.
        if (file.isDirectory() || file.getSize() == null) {
            findViewById(R.id.file_property_size_row).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.file_property_size)).setText(file.getSizeString(getResources()));
        }
        // The time is formatted with the device's medium date format and its time format, so it
        // follows the user's locale settings.
        if (file.getModified() == null) {
            findViewById(R.id.file_property_last_modified_row).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.file_property_last_modified)).setText(file.getModifiedString(
                    android.text.format.DateFormat.getMediumDateFormat(this),
                    android.text.format.DateFormat.getTimeFormat(this)));
        }
    }
}
