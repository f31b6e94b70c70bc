/*
 * Declares what a toolbox tab may ask of its host: set up and show the shared colour picker,
 * register for its colour and mode changes, and read the content height.
 */
package unnamed;

/**
 * The bottom toolbox as its tabs see it: it hosts the colour picker that a tab's colour button
 * opens; the colour picked goes to the listeners added last.
 */
public interface ToolboxHost {
	/**
	 * Clearing first and then adding leaves only the newly added listeners to hear the colour that
	 * is picked.
	 */
	void removeAllColorChangeListeners();

	void addColorChangeListener(ColorSelectionListener listener);

	void setColorPickerMode(ColorPickerMode mode);

	/** Marks the colour shown as chosen, telling no listener. */
	void setColorPickerSelectedColorNoNotify(int color);

	void showColorPicker();

	/** The listener hears when the colour picker shows its colours another way. */
	void addColorPickerModeChangeListener(ColorPickerModeListener listener);

	/** The height of the tab content shown. */
	int getContentHeight();
}
