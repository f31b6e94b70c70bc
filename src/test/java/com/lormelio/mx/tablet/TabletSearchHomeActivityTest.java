/*
 * Robolectric test of the tablet search screen's OK button. An empty field leaves the screen open.
 * Text with spaces around it finishes the screen with result code 1 and the trimmed text in the
 * "tablet_search_text" extra.
 */
package com.lormelio.mx.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.qo.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tablet file manager's search screen hands the text typed back to the file
 * manager (result 1, "tablet_search_text"); an empty text searches nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletSearchHomeActivityTest {

    @Test
    public void theTextTypedGoesBackToTheFileManager() {
        TabletSearchHomeActivity activity = Robolectric.buildActivity(TabletSearchHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TabletSearchHomeActivity.class)).setup().get();
        EditText field = (EditText) activity.findViewById(R.id.dlg_search_edit_field);

        // Pressed while the field is still empty: the activity must not start finishing, so no
        // result is set.
        activity.findViewById(R.id.dlg_search_ok_button).performClick();
        assertFalse("nothing typed, nothing searched", activity.isFinishing());

        // The surrounding spaces show trimming: " report " is expected back as "report".
        field.setText(" report ");
        activity.findViewById(R.id.dlg_search_ok_button).performClick();
        assertTrue(activity.isFinishing());
        // Code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so a caller has to match the
        // literal value 1.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("report", shadowOf(activity).getResultIntent().getStringExtra("tablet_search_text"));
    }
}
