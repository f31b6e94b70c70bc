/*
 * A single call hands over the listener the control reports to.
 */
package unnamed;

/**
 * A control that reports its changes to one SettingsChangeListener.
 */
public interface SettingsChangeSource {
    void setListener(SettingsChangeListener listener);
}
