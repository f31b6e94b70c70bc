/*
 * Builds, in the constructor, an AlertDialog with an inflated custom title and three single-choice
 * items: discard, save as and cancel. Picks go to EncodingChoiceListener, and the dialog sits in
 * the public field for the caller to show.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.qo.android.quickcommon.OfficeActivity;

/**
 * Dialog about the encoding, offering to discard, to save as or to cancel.
 */
public final class EncodingAlertDialog {

    public Dialog dialog;

    public EncodingAlertDialog(OfficeActivity officeActivity) {
        final OfficeActivity activity = officeActivity;

        // String to set the list items
        String[] encodingList = {
            activity.getString(ResourceHelper.getStringId("Discard")),
            activity.getString(ResourceHelper.getStringId("SaveAs")),
            activity.getString(ResourceHelper.getStringId("format_cancel")) };

        int title = ResourceHelper.getLayoutId("qw_encoding_alert_title");
        LayoutInflater inflater = LayoutInflater.from(activity);
        View alert_title = inflater.inflate(title, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Item 0 starts checked, and the item order must match the cases in
        // EncodingChoiceListener.
        dialog = builder.setCustomTitle(alert_title)
            .setSingleChoiceItems(encodingList, 0, new EncodingChoiceListener(this, activity))
            .create();

    }
}
