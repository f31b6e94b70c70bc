/*
 * Old and new settings arrive together, so a listener can compare them.
 */
package unnamed;

/**
 * Told a font control's settings as they were and as they are now, after each change.
 */
public interface SettingsChangeListener {
    void onSettingsChanged(FontSettings oldSettings, FontSettings newSettings);
}
