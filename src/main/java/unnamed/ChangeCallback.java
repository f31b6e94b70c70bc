/*
 * Single callback with no arguments, fired once a changed sheet's layout is complete.
 */
package unnamed;

/**
 * Told when the spreadsheet screen has laid out a changed sheet.
 */
public interface ChangeCallback {
    void onChange();
}
