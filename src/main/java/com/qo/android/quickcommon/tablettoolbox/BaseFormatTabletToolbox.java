/*
 * Adds a color picker and a numbering picker to the base toolbox, each placed in its own container
 * from the inflated layout. Showing either picker makes its container visible and hides the tab
 * area; hiding it reverses both steps. Color calls are forwarded to ColorPickerViewTablet, and
 * setTheme pushes the base class's accent color and tab selector into both pickers. When
 * FeatureFlags is off, none of these four fields is set. Only the methods with null checks are
 * meant to be called in that state.
 */
package com.qo.android.quickcommon.tablettoolbox;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.ColorPickerViewTablet;

import unnamed.FormatToolboxListener;
import unnamed.NumberingPicker;
import unnamed.FormatChangeCallback;
import unnamed.ColorMode;
import unnamed.ColorChangeListener;
import unnamed.ColorSelectionListener;
import unnamed.ColorPickerListener;
import unnamed.NumberingPickerListener;
import unnamed.FeatureFlags;

/**
 * Tablet format toolbox.
 *
 *
 * Provides ColorPicker, NumberingPicker and their containers.
 */
public class BaseFormatTabletToolbox extends BaseTabletToolbox implements FormatToolboxListener {
    /**
     * Both containers come from contentView, while the two pickers are created in code and added
     * into them.
     */
    private FrameLayout colorPickerContainer;
    private FrameLayout numberingPickerContainer;
    private ColorPickerViewTablet colorPicker;
    private NumberingPicker numberingPicker;

    public BaseFormatTabletToolbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base constructors do not call initialize, so this constructor must do it.
        initialize(context);
    }

    @Override
    public final void initialize(Context context) {
        // super inflates contentView, which the container lookups below depend on.
        super.initialize(context);
        if (FeatureFlags.isEnabled()) {
            colorPickerContainer = (FrameLayout) contentView.findViewById(ResourceHelper.getViewId(
                    "toolbox_colorpicker_container"));
            numberingPickerContainer = (FrameLayout) contentView.findViewById(ResourceHelper.getViewId(
                    "toolbox_numberingpicker_container"));

            colorPicker = new ColorPickerViewTablet(getContext(), null);
            colorPicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            colorPicker.setColorMode(ColorMode.DEFAULT);
            colorPicker.setVisibility(View.GONE);
            // The picker's listener wraps this toolbox, which implements FormatToolboxListener.
            colorPicker.setColorPickerListener(new ColorPickerListener(this));
            colorPicker.setVisibility(View.VISIBLE);

            numberingPicker = new NumberingPicker(getContext());
            numberingPicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            numberingPicker.setVisibility(View.GONE);
            numberingPicker.setNumberingPickerListener(new NumberingPickerListener(this));
            numberingPicker.setVisibility(View.VISIBLE);

            // After this, only the containers' visibility decides whether a picker shows.
            colorPickerContainer.addView(colorPicker);
            numberingPickerContainer.addView(numberingPicker);
        } else {
            this.setVisibility(GONE);
        }
    }

    @Override
    protected final String getLayoutName() {
        return "ged_tablet_format_toolbox";
    }

    @Override
    public final void setTheme(int theme) {
        super.setTheme(theme);
        // This must run after super.setTheme, because accentColor and tabSelectorRes hold the new
        // theme's values only after that call.
        colorPicker.setAccentColor(accentColor);
        colorPicker.setTabSelector(tabSelectorRes);
        NumberingPicker picker = this.numberingPicker;
        // The NumberingPicker fields are written directly and then applied by hand: the accent
        // color to its header separator, and the selector to the tab_highlighter of each of its
        // three tabs.
        picker.accentColor = accentColor;
        picker.headerSeparator.setBackgroundColor(picker.accentColor);
        NumberingPicker themedPicker = this.numberingPicker;
        themedPicker.tabSelectorRes = tabSelectorRes;
        themedPicker.firstTab.findViewById(ResourceHelper.getViewId("tab_highlighter")).setBackgroundResource(themedPicker.tabSelectorRes);
        themedPicker.secondTab.findViewById(ResourceHelper.getViewId("tab_highlighter")).setBackgroundResource(themedPicker.tabSelectorRes);
        themedPicker.thirdTab.findViewById(ResourceHelper.getViewId("tab_highlighter")).setBackgroundResource(themedPicker.tabSelectorRes);
    }

    @Override
    public final void showColorPicker() {
        colorPickerContainer.setVisibility(View.VISIBLE);
        // Palette 1 is the one that setColorMode also picks for ColorMode.DEFAULT.
        colorPicker.setColorMode(ColorMode.DEFAULT);
        colorPicker.showPalette(1);
        // Hiding the tabs lets the picker container take their place.
        hideTabContent();
    }

    @Override
    public final void hideColorPicker() {
        // The tabs are restored first and the picker container is then removed.
        showTabContent();
        colorPickerContainer.setVisibility(View.GONE);
    }

    @Override
    public final boolean isColorPickerVisible() {
        // The null check makes this false, rather than failing, when the feature flag was off at
        // initialize.
        return colorPickerContainer != null && colorPickerContainer.getVisibility() == View.VISIBLE;
    }


    @Override
    public final void setColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // A color of exactly 0 clears the selection. Any other value passes only its RGB parts, so
        // alpha is ignored: 0x80FF0000 selects 255, 0, 0.
        if (color == 0) {
            clearColorSelection();
        } else {
            colorPicker.selectColor(red, green, blue);
        }
    }

    @Override
    public final void clearColorSelection() {
        if (colorPicker != null) {
            colorPicker.clearSelection();
        }
    }

    @Override
    public final ColorMode getColorMode() {
        return colorPicker.getColorMode();
    }

    @Override
    public final void setColorMode(ColorMode colorMode) {
        // ColorMode.DEFAULT maps to palette 1 and every other mode to palette 0. The picker's own
        // mode field is not set here.
        colorPicker.showPalette(colorMode == ColorMode.DEFAULT ? 1 : 0);
    }

    @Override
    public final void setColorChangeListener(ColorChangeListener listener) {
        if (colorPicker != null) {
            colorPicker.setColorChangeListener(listener);
        }
    }

    @Override
    public final void setColorSelectionListener(ColorSelectionListener listener) {
        if (colorPicker != null) {
            // Listeners accumulate with each call, and removeColorSelectionListener detaches them
            // one at a time.
            colorPicker.addColorSelectionListener(listener);
        }
    }

    @Override
    public final void setCustomColors(int[] customColors) {
        colorPicker.setCustomColors(customColors);
    }

    @Override
    public final void setCustomColorsAt(int[] customColors, int index) {
        if (colorPicker != null) {
            colorPicker.setCustomColorsAt(customColors, index);
            // After custom colors are written at the index, the picker's mode is reset to DEFAULT.
            colorPicker.setColorMode(ColorMode.DEFAULT);
        }
    }

    @Override
    public final void removeColorSelectionListener(ColorSelectionListener listener) {
        if (colorPicker != null) {
            colorPicker.removeColorSelectionListener(listener);
        }
    }

    @Override
    public final void pausePicker() {
        if (colorPicker != null) {
            colorPicker.pause();
        }
    }

    @Override
    public final void resumePicker() {
        if (colorPicker != null) {
            colorPicker.resume();
        }
    }

    @Override
    public final void beginPickerUpdate() {
        // beginPickerUpdate and endPickerUpdate are meant to be called as a pair and have no null
        // check.
        colorPicker.beginUpdate();
    }

    @Override
    public final void endPickerUpdate() {
        colorPicker.endUpdate();
    }

    @Override
    public final void resetPicker() {
        if (colorPicker != null) {
            colorPicker.reset();
        }
    }

    @Override
    public final void refreshPicker() {
        if (colorPicker != null) {
            colorPicker.refresh();
        }
    }

    @Override
    public final void finishPicker() {
        if (colorPicker != null) {
            colorPicker.finish();
        }
    }

    @Override
    public final int getPickerHeight() {
        // This returns 0 when no picker was created.
        return colorPicker != null ? colorPicker.getHeight() : 0;
    }

    @Override
    public final void showNumberingPicker(int type, int selection, FormatChangeCallback callback) {
        // Type, selection and callback are set before the container is shown, so the picker
        // appears already configured.
        numberingPicker.setNumberingType(type);
        numberingPicker.setSelection(selection);
        numberingPicker.formatChangeCallback = callback;
        headerSeparator.setVisibility(GONE);
        numberingPickerContainer.setVisibility(View.VISIBLE);
        hideTabContent();
    }

    @Override
    public final void hideNumberingPicker() {
        // showTabContent brings back the header separator that showNumberingPicker hid.
        numberingPickerContainer.setVisibility(View.GONE);
        showTabContent();
    }

    @Override
    public final boolean isNumberingPickerVisible() {
        return numberingPickerContainer != null && numberingPickerContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void setNumberingSelection(int selection) {
        numberingPicker.setSelection(selection);
    }

    @Override
    public final void setNumberingTheme(int numberingThemeColor) {
        numberingPicker.setThemeColor(numberingThemeColor);
    }

}
