/*
 * Fixed answers for this build's features. Every feature check returns true, init and apply do
 * nothing, and only the full-version flag can vary.
 */
package unnamed;

import android.content.Context;

/**
 * The features of this edition: the editors edit, format and share. The full version is an
 * upgrade that this build cannot buy, so it answers unpaid; only a test's own call sets it.
 */
public final class FeatureFlags {

    /**
     * Public and mutable: nothing here sets it, so it stays false unless a caller assigns it.
     */
    public static boolean fullVersion = false;

    /**
     * The flags are fixed for this build; there is nothing to read.
     */
    public static void init(Context context) {
    }

    /**
     * The flags are fixed for this build; there is nothing to apply.
     */
    public static void apply() {
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isFullVersion() {
        return fullVersion;
    }

    /** Whether a changed document may be sent as it was last saved (the user chooses): on. */
    public static boolean isSharingEnabled() {
        // Follows isEnabled, so it is always true.
        return isEnabled();
    }
}
