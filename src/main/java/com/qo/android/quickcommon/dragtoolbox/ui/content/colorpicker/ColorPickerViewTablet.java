/*
 * Puts two colour pages behind a two-tab header and routes every colour the pages report through
 * one inner listener held in colorSet. That listener always records the colour in selectedColor,
 * then copies the listener list and tells each entry, unless pause or an unmatched beginUpdate
 * holds it back. Tab 0 and page 0 are the custom page, tab 1 and page 1 the swatches, and
 * showPalette keeps page, tabs and colorMode in step.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.ColorChangeListener;
import unnamed.ColorMode;
import unnamed.ColorPickerListener;
import unnamed.ColorSelectionListener;

/**
 * The tablet format toolbox's colour picker: a tab row (palette, custom) over the swatch page
 * (SwatchColorPickerLayoutTablet, page 1) and the custom colour page (ExtendedRGBLayoutTablet,
 * page 0). The colour picked is told to the listeners unless the picker is paused or in an update.
 */
public class ColorPickerViewTablet extends LinearLayout {
    /**
     * Holds the one inner listener; both pages are given this same set.
     */
    private final HashSet colorSet = new HashSet();
    private final List listeners = new ArrayList();
    private final SwatchColorPickerLayoutTablet swatchPage;
    private final ExtendedRGBLayoutTablet customPage;
    private final View[] tabs = new View[2];
    private final View separator;
    private ColorMode colorMode = ColorMode.DEFAULT;
    private ColorPickerListener pickerListener;
    private ColorChangeListener changeListener;
    private int selectedColor;
    private boolean paused;
    /**
     * The number of beginUpdate calls not yet matched by endUpdate; colours are passed on only at
     * 0.
     */
    private int updateDepth;

    public ColorPickerViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        colorSet.add(new ColorSelectionListener() {
            @Override
            public void onColorSelected(int color) {
                selectedColor = color;
                // The colour is stored even when it is not passed on, so selectedColor follows the
                // pages during a pause or an update.
                if (paused || updateDepth > 0) {
                    return;
                }
                // A copy is walked, so a listener may remove itself or add others while being
                // told.
                List told = new ArrayList(listeners);
                for (int i = 0; i < told.size(); i++) {
                    ((ColorSelectionListener) told.get(i)).onColorSelected(color);
                }
            }
        });
        LinearLayout header = new LinearLayout(context);
        // Index order matches the page numbers: tab 0 opens page 0 (custom) and tab 1 opens page 1
        // (palette).
        String[] names = {"custom", "palette"};
        for (int i = 0; i < 2; i++) {
            final int page = i;
            tabs[i] = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("ged_tablet_toolbox_tab_view"), null);
            ((TextView) tabs[i].findViewById(ResourceHelper.getViewId("tab_name"))).setText(ResourceHelper.getStringId(names[i]));
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPalette(page);
                }
            });
            header.addView(tabs[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(header);
        separator = new View(context);
        // A 2 px line under the header; setAccentColor colours it.
        addView(separator, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
        swatchPage = new SwatchColorPickerLayoutTablet(context, colorSet);
        // Starts with the default colours in rows of 7.
        swatchPage.swatchView.setColors(SwatchColorPickerView.DEFAULT_EXTENDED_SWATCH_COLORS, 7);
        addView(swatchPage);
        customPage = new ExtendedRGBLayoutTablet(context, colorSet);
        addView(customPage);
        showPalette(1);
    }

    /** Shows page 1 (the swatches, ColorMode.DEFAULT) or page 0 (the custom colour). */
    public final void showPalette(int page) {
        // Any number but 1 counts as the custom page: 0, 2 or -1 all show page 0.
        colorMode = page == 1 ? ColorMode.DEFAULT : ColorMode.CUSTOM;
        swatchPage.setVisibility(page == 1 ? VISIBLE : GONE);
        customPage.setVisibility(page == 1 ? GONE : VISIBLE);
        for (int i = 0; i < tabs.length; i++) {
            ((TextView) tabs[i].findViewById(ResourceHelper.getViewId("tab_name"))).setTextColor(i == page ? Color.BLACK : Color.rgb(122, 122, 122));
            tabs[i].setSelected(i == page);
        }
    }

    public final ColorMode getColorMode() {
        return colorMode;
    }

    public final void setColorMode(ColorMode colorMode) {
        // Any mode but DEFAULT opens the custom page.
        showPalette(colorMode == ColorMode.DEFAULT ? 1 : 0);
    }

    public final void setColorPickerListener(ColorPickerListener listener) {
        pickerListener = listener;
    }

    public final void setAccentColor(int color) {
        separator.setBackgroundColor(color);
    }

    public final void setTabSelector(int resId) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setBackgroundResource(resId);
        }
    }

    public final void selectColor(int red, int green, int blue) {
        // Color.rgb gives an opaque colour, e.g. (255, 0, 0) gives 0xFFFF0000. It is shown on the
        // custom page's button without telling any listener.
        selectedColor = Color.rgb(red, green, blue);
        customPage.colorButton.setColor(selectedColor);
    }

    public final void clearSelection() {
        // 0 is fully transparent and stands for no colour here.
        selectedColor = 0;
        customPage.colorButton.setColor(0);
    }

    /** The one change listener: it replaces the one set before. */
    public final void setColorChangeListener(ColorChangeListener listener) {
        // Removing the old one first keeps at most one change listener in the list; passing null
        // only removes it.
        listeners.remove(changeListener);
        changeListener = listener;
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public final void addColorSelectionListener(ColorSelectionListener listener) {
        // Adding the same listener twice has no effect, so it is told once per colour.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeColorSelectionListener(ColorSelectionListener listener) {
        listeners.remove(listener);
    }

    /** The palette's swatches. */
    public final void setCustomColors(int[] colors) {
        swatchPage.swatchView.setColors(colors, 7);
    }

    /** Puts colours in the palette from a swatch on. */
    public final void setCustomColorsAt(int[] colors, int index) {
        int[] all = swatchPage.swatchView.colors;
        // The result is long enough for both arrays. A palette of 10 with 3 colours at 8 gives 11
        // slots, 8 to 10 replaced; 2 colours at 12 give 14, with slots 10 and 11 left at 0.
        int[] merged = new int[Math.max(all.length, index + colors.length)];
        System.arraycopy(all, 0, merged, 0, all.length);
        System.arraycopy(colors, 0, merged, index, colors.length);
        setCustomColors(merged);
    }

    public final void pause() {
        // Not counted: one resume ends any number of pauses.
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    public final void beginUpdate() {
        // Calls nest: two beginUpdate calls need two endUpdate calls before colours are passed on
        // again.
        updateDepth++;
    }

    public final void endUpdate() {
        // Extra endUpdate calls stop at 0.
        if (updateDepth > 0) {
            updateDepth--;
        }
    }

    /** Back to the default palette with nothing chosen. */
    public final void reset() {
        // Clears the pause and any open updates, so listeners are told again from here on.
        paused = false;
        updateDepth = 0;
        clearSelection();
        setCustomColors(SwatchColorPickerView.DEFAULT_EXTENDED_SWATCH_COLORS);
        showPalette(1);
    }

    public final void refresh() {
        // Redraws the swatch grid from its adapter after its colours change.
        swatchPage.swatchView.adapter.notifyDataSetChanged();
        invalidate();
    }

    /** Picking is done: the listener closes the picker. */
    public final void finish() {
        if (pickerListener != null) {
            // Nothing happens without a picker listener.
            pickerListener.onPickerFinished();
        }
    }
}
