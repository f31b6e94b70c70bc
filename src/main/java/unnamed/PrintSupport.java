/*
 * Sends a document to printing as an Intent with a custom print action and the document's URI and
 * MIME type. isPrintAvailable asks the package manager whether any activity answers that action
 * for any type. print starts the activity, and falls back to a toast when none is found.
 * needsPrintTask tells callers whether the document has to be written out before printing.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.OfficeActivity;

/**
 * Hands a document on to printing: an activity that takes the print action (PrintActivity in this
 * program) gets the document's URI and type.
 */
public final class PrintSupport {

    public static final String ACTION_PRINT = "com.qo.android.action.PRINT";

    static Intent printIntent(Uri uri, String type) {
        Intent intent = new Intent(ACTION_PRINT);
        intent.setDataAndType(uri, type);
        return intent;
    }

    /**
     * True when some activity takes the print action.
     */
    public static boolean isPrintAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        return !pm.queryIntentActivities(new Intent(ACTION_PRINT).setType("*/*"), 0).isEmpty();
    }

    /**
     * An editor's document is written to a temp file first, as it may hold unsaved changes; a PDF
     * is printed as it is.
     */
    public static boolean needsPrintTask(String type) {
        // Only the exact type "application/pdf" gives false; a null type, or any other type, gives
        // true.
        return !"application/pdf".equals(type);
    }

    public static void openFile(Uri uri, String type, Activity activity) throws ActivityNotFoundException {
        activity.startActivity(printIntent(uri, type));
    }

    /**
     * Prints the activity's document as it stands.
     */
    public static void print(OfficeActivity activity) {
        try {
            // The type comes from the activity's own launching intent, not from the document.
            openFile(activity.documentUri, activity.getIntent().getType(), activity);
        } catch (ActivityNotFoundException e) {
            // When no activity takes the print action, a toast tells the user instead of an
            // exception being thrown.
            showFallback(activity);
        }
    }

    public static void showFallback(Activity activity) {
        Toast.makeText(activity, ResourceHelper.getStringId("print_format_not_supported"), Toast.LENGTH_LONG).show();
    }
}
