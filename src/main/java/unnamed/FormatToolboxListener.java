/*
 * Interface through which a format toolbox tab drives the toolbox's two pickers. The colour picker
 * takes a mode, custom colour sets and listeners for picked colours, and can be paused so that
 * picks reach no listener. The numbering picker shows one list type's styles with a current
 * selection and hands the chosen style to a FormatChangeCallback. Each picker can be shown, hidden
 * and asked whether it is visible.
 */
package unnamed;

/**
 * The tablet format toolbox (BaseFormatTabletToolbox) as its tabs see it: its colour picker and its
 * numbering picker, shown in place of the tab content.
 */
public interface FormatToolboxListener {
    void showColorPicker();
    void hideColorPicker();
    boolean isColorPickerVisible();
    /** Marks an RGB colour as the one chosen; 0 marks none. */
    void setColor(int color);
    void clearColorSelection();
    ColorMode getColorMode();
    void setColorMode(ColorMode colorMode);
    /**
     * A colour selection listener can be removed again. A change listener can only be set.
     */
    void setColorChangeListener(ColorChangeListener listener);
    void setColorSelectionListener(ColorSelectionListener listener);
    void removeColorSelectionListener(ColorSelectionListener listener);
    void setCustomColors(int[] customColors);
    void setCustomColorsAt(int[] customColors, int index);
    /** While paused, the colours picked are told to nobody. */
    void pausePicker();
    void resumePicker();
    void beginPickerUpdate();
    void endPickerUpdate();
    void resetPicker();
    void refreshPicker();
    void finishPicker();
    int getPickerHeight();
    /** Shows the list styles of a type (0 bullets, 1 numbered, 2 outline) with one marked; the one picked goes to the callback. */
    void showNumberingPicker(int type, int selection, FormatChangeCallback callback);
    void hideNumberingPicker();
    boolean isNumberingPickerVisible();
    void setNumberingSelection(int selection);
    void setNumberingTheme(int numberingThemeColor);
}
