/*
 * One shared object whose three readers all return the same false field, so every check made
 * through it fails, whichever name or method a caller uses.
 */
package unnamed;

/**
 * The editor's licence check (stand-in: the licence service cannot be had here). It stays in
 * force and refuses: there is no key and no way to set one, so the editing commands behind it
 * (undo and redo, the formula bar's apply, discard and fx buttons, the format panel) stay off.
 * The callers read it in several forms, all giving the same answer.
 */
public final class LicenseCheck {
    /**
     * Two names for the one instance, so callers using either form get the same object.
     */
    public static final LicenseCheck instance = new LicenseCheck();
    public static final LicenseCheck INSTANCE = instance;

    /**
     * Final and set to false at declaration, so nothing can change the answer at runtime.
     */
    public final boolean valid = false;

    private LicenseCheck() {
    }

    public final boolean isLicensed() {
        return valid;
    }

    public final boolean isValid() {
        return valid;
    }

    public final boolean isEnabled() {
        return valid;
    }
}
