/*
 * Gives the registration and welcome screens one shared reference to the platform's own e-mail
 * address pattern, so both check addresses by the same rule.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * The e-mail address pattern that the registration and welcome screens check addresses against.
 */
public final class EmailPatterns {

    public static final Pattern EMAIL_ADDRESS_PATTERN = android.util.Patterns.EMAIL_ADDRESS;

    private EmailPatterns() {
    }
}
