/*
 * Builds one explicit intent, picking the target class by screen size and the action by whether an
 * outside app asked to pick content, then adds an extension filter.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Starts the main screen after the welcome: the tablet file manager on a large screen, the file
 * manager otherwise. The welcome's caller gets the main screen's result.
 */
public final class MainScreenLauncher {

    public static void launch(Activity activity, String[] mimeTypes, Bundle extras, boolean externalPicker, boolean needSplash) {
        boolean tablet = IntentUtils.isLargeScreen(activity);
        Intent intent = new Intent(externalPicker ? Intent.ACTION_GET_CONTENT : Intent.ACTION_MAIN);
        intent.setClassName(activity, tablet ? IntentUtils.TABLET_FILE_MANAGER : IntentUtils.FILE_MANAGER);
        // putExtras runs first, so the filter written below replaces any filter copied from
        // extras, as an array on a tablet even when extras held a list.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A filter passed in extras wins; only without one is it derived from mimeTypes, which
        // must then be non-null, dropping empty extensions and adding a shared extension once.
        ArrayList<String> filter = extras == null ? null : extras.getStringArrayList("filter");
        if (filter == null) {
            filter = new ArrayList<String>();
            for (String type : mimeTypes) {
                String extension = MimeTypes.getExtensionFromMimeType(type);
                if (extension.length() > 0 && !filter.contains(extension)) {
                    filter.add(extension);
                }
            }
        }
        // The phone file manager reads the extensions as a list, the tablet one as an array.
        if (tablet) {
            intent.putExtra("filter", filter.toArray(new String[filter.size()]));
        } else {
            intent.putStringArrayListExtra("filter", filter);
        }
        if (needSplash) {
            intent.putExtra("splash", true);
        }
        // The new screen's reply goes to whoever started activity for a result.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
    }
}
