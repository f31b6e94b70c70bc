/*
 * A plain mutable holder for the prompt's version and the next due time in milliseconds.
 */
package unnamed;

/**
 * What is stored of the user's registration prompt: the version it was shown for and when.
 */
public final class RegistrationInfo {

    public String version;
    public long nextPrompt;
}
