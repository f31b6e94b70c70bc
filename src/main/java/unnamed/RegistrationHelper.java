/*
 * Reads and writes the registration prompt's state in the file manager's shared preferences: a
 * version string and the time in milliseconds when the next prompt is due. getRegistrationInfo
 * builds a RegistrationInfo from those preferences, isPromptDue compares its time with now, and
 * setPromptShown moves the due time a week ahead and writes both values back. It also shows two
 * OK-only alerts for files that will not be opened.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.qo.android.base.ResourceHelper;
import com.qo.android.filemanager.LormelioFileManager;
import com.qo.android.updates.MyStartupIntentReceiver;

/**
 * The registration prompt's stored state, and the notices the file picker shows for a file it
 * will not hand out.
 */
public final class RegistrationHelper {

    /**
     * Both keys are written together in setPromptShown, but reading checks only VERSION to decide
     * whether any state exists.
     */
    static final String VERSION = "REGISTER_PromptVersion";
    static final String NEXT_PROMPT = "REGISTER_NextPrompt";
    /** A week between two prompts. */
    static final long PROMPT_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    private RegistrationHelper() {
    }

    /** The stored prompt state; with create, a first one for this version when none is stored. */
    public static RegistrationInfo getRegistrationInfo(Context context, boolean create) {
        SharedPreferences preferences = LormelioFileManager.getQoPreferences(context);
        // Without create, a missing version key means there is no state; NEXT_PROMPT alone is not
        // checked.
        if (!preferences.contains(VERSION) && !create) {
            return null;
        }
        RegistrationInfo info = new RegistrationInfo();
        // When nothing is stored, the current version and the current time are used, so a fresh
        // info is due at once; nothing is written here, only by setPromptShown.
        info.version = preferences.getString(VERSION, MyStartupIntentReceiver.getInstance().getCurrentVersion(context));
        info.nextPrompt = preferences.getLong(NEXT_PROMPT, System.currentTimeMillis());
        return info;
    }

    public static boolean isPromptDue(RegistrationInfo info) {
        // Equal times count as due.
        return System.currentTimeMillis() >= info.nextPrompt;
    }

    /** The prompt was shown: the next one is due a week later. */
    static void setPromptShown(Context context, RegistrationInfo info) {
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms after now.
        info.nextPrompt = System.currentTimeMillis() + PROMPT_INTERVAL;
        // commit writes synchronously, so a read right after sees the new due time.
        LormelioFileManager.getQoPreferences(context).edit().putString(VERSION, info.version)
                .putLong(NEXT_PROMPT, info.nextPrompt).commit();
    }

    public static void showUnsupportedFileDialog(boolean closeAfter, final Activity activity) {
        new AlertBuilder(activity).setMessage(ResourceHelper.getStringId("error_unsupported_type"))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * This alert differs from the one above only in the message resource it looks up by name.
     */
    public static void showBlockedFileDialog(Activity activity) {
        new AlertBuilder(activity).setMessage(ResourceHelper.getStringId("format_not_supported"))
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
