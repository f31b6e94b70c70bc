/*
 * Holds two parallel lists, tab buttons in the tab bar and tab contents in one FrameLayout,
 * matched by index. Only the selected tab's content is visible, and selectTab is the one place
 * that switches it. The content area also hosts, in place of the tab contents, a colour palette
 * built on demand and a numbering picker made anew for each showing; selectTab puts the tab
 * content back and clears both. Every expand and collapse is wrapped by roomChanging and
 * roomChanged, which tell the screen's scroll, viewport and zoom listeners that the available room
 * moved.
 */
package com.qo.android.quickcommon.dragtoolbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qo.android.quickcommon.dragtoolbox.ui.content.tabs.TabBarLayout;
import com.qo.android.quickcommon.dragtoolbox.ui.content.tabs.TabView;

import java.util.ArrayList;
import java.util.List;

/**
 * The editors' toolbox at the bottom of the screen: a row of tab buttons over the selected tab's
 * content. Shown, it stands on the screen (its title row at least); expanded, the content of the
 * selected tab shows under the row, collapsed only the row does. Tabs are numbered from 0 in the
 * order they were added.
 */
public class BaseDragToolbox extends LinearLayout implements unnamed.ToolboxHost {
    private final TabBarLayout tabBar;
    private final FrameLayout content;
    /**
     * Button i and content i (which may be null) belong to tab i. Both lists only grow.
     */
    private final List tabButtons = new ArrayList();
    private final List tabViews = new ArrayList();
    /**
     * -1 until the first tab is added; addTab selects that first tab.
     */
    private int selectedTab = -1;
    /**
     * Tells whether the content shows. show and hide leave it alone, so a hidden toolbox can still
     * count as expanded, which is why isOpen checks both.
     */
    private boolean expanded;

    public BaseDragToolbox(Context context) {
        this(context, null);
    }

    public BaseDragToolbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new TabBarLayout(context);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content = new FrameLayout(context);
        content.setVisibility(GONE);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Adds a tab with its title and content; returns its number. The first tab is selected. */
    public final int addTab(String title, View tabContent) {
        // The new tab's number is the count before adding (0, 1, 2 and so on), and the click
        // listener keeps it for the tab's lifetime.
        final int index = tabButtons.size();
        TabView button = new TabView(getContext(), title, false, tabBar);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // a tap on the selected tab folds the toolbox up or out; on another tab, shows it
                if (index == selectedTab) {
                    toggle();
                } else {
                    selectTab(index);
                    expand();
                }
            }
        });
        // Width 0 with weight 1 gives every button an equal share of the bar: 4 tabs on 1080 px
        // give 270 px each.
        tabBar.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabButtons.add(button);
        tabViews.add(tabContent);
        // A tab without content gets a button only; selecting it just hides the other contents.
        if (tabContent != null) {
            tabContent.setVisibility(GONE);
            content.addView(tabContent);
        }
        // Only the first tab added is selected at once; later tabs start unselected.
        if (selectedTab < 0) {
            selectTab(index);
        } else {
            // the tab before it is no longer the last
            TabView last = (TabView) tabButtons.get(index - 1);
            // The button before the new one is redrawn, keeping whether it is the selected one.
            last.updateState(index - 1 == selectedTab, last);
            button.updateState(false, button);
        }
        return index;
    }

    public final void setTabTitle(String title, int tab) {
        // Numbers out of range are ignored.
        if (tab >= 0 && tab < tabButtons.size()) {
            ((TabView) tabButtons.get(tab)).setText(title);
        }
    }

    public final void updateTab(String title, int tab) {
        setTabTitle(title, tab);
    }

    /** Shows a tab's content in place of the one shown. */
    public final void selectTab(int tab) {
        // Out-of-range numbers do nothing at all, not even tell the tab listener.
        if (tab < 0 || tab >= tabViews.size()) {
            return;
        }
        // Every content but the chosen one is hidden, which also brings back contents left hidden
        // by the palette or the numbering picker.
        for (int i = 0; i < tabViews.size(); i++) {
            View v = (View) tabViews.get(i);
            if (v != null) {
                v.setVisibility(i == tab ? VISIBLE : GONE);
            }
            ((TabView) tabButtons.get(i)).updateState(i == tab, (TabView) tabButtons.get(i));
        }
        selectedTab = tab;
        // Also hides the palette and drops the numbering picker; this is how both give the tab
        // content back.
        hidePalette();
        if (tabChangeListener != null) {
            // Told on every call, also when the tab was already selected, as after a colour is
            // picked.
            tabChangeListener.onTabChanged(tab);
        }
    }

    public final int getSelectedTab() {
        return selectedTab;
    }

    public final int getActiveTabIndex() {
        return selectedTab;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    /** Whether the toolbox stands on the screen with its content out. */
    public final boolean isOpen() {
        return getVisibility() == VISIBLE && expanded;
    }

    public final void show() {
        setVisibility(VISIBLE);
    }

    public final void hide() {
        setVisibility(GONE);
    }

    public final void showToolbox() {
        show();
    }

    public final void hideToolbox() {
        hide();
    }

    public final void expand() {
        // Listeners hear the start before the content changes and the end after it, so the screen
        // can lay itself out once for the new room.
        roomChanging();
        expanded = true;
        content.setVisibility(VISIBLE);
        if (stateListener != null) {
            stateListener.onToolboxOpened();
        }
        roomChanged();
    }

    public final void collapse() {
        roomChanging();
        expanded = false;
        content.setVisibility(GONE);
        if (stateListener != null) {
            stateListener.onToolboxClosed();
        }
        roomChanged();
    }

    /** Folds the content up at once (the same as collapse: nothing is animated). */
    public final void collapseImmediately() {
        collapse();
    }

    /** Shows the toolbox with its content out. */
    public final void open() {
        show();
        expand();
    }

    /** Folds the content up; the tab row stays. */
    public final void close() {
        collapse();
    }

    public final void toggle() {
        if (expanded) {
            collapse();
        } else {
            // open rather than expand, so a hidden toolbox is shown as well.
            open();
        }
    }

    /** Lays the toolbox out again for the screen it is on (after a turn of the device). */
    public final void refresh() {
        requestLayout();
        invalidate();
    }

    /** The height the toolbox takes on the screen. */
    public final int getToolboxHeight() {
        // Only GONE gives 0; an INVISIBLE toolbox still reports its height.
        return getVisibility() == GONE ? 0 : getHeight();
    }

    // ---- listeners and the colour picker (the presentation editor's toolbox)

    /** Colours of the picker's palette. */
    static final int[] PALETTE = {0xFF000000, 0xFF7F7F7F, 0xFFFFFFFF, 0xFFC00000, 0xFFFF0000, 0xFFFFC000,
            0xFFFFFF00, 0xFF92D050, 0xFF00B050, 0xFF00B0F0, 0xFF0070C0, 0xFF002060, 0xFF7030A0, 0xFFBFBFBF};

    private unnamed.ToolboxStateListener stateListener;
    private unnamed.ToolboxTabChangeListener tabChangeListener;
    /** Whether a drag of the tab row may move the toolbox; the toolbox only moves when told. */
    public boolean draggable = true;
    private final List colorListeners = new ArrayList();
    private unnamed.ColorPickerMode colorPickerMode = unnamed.ColorPickerMode.PALETTE_MODE;
    private int pickerColor;
    private LinearLayout palette;
    private int[] paletteColors = PALETTE;
    /**
     * By default all PALETTE colours sit in one row, since the column count equals the colour
     * count.
     */
    private int paletteColumns = PALETTE.length;

    public final void setStateListener(unnamed.ToolboxStateListener listener) {
        stateListener = listener;
    }

    public final void setTabChangeListener(unnamed.ToolboxTabChangeListener listener) {
        tabChangeListener = listener;
    }

    @Override
    public final void removeAllColorChangeListeners() {
        colorListeners.clear();
    }

    @Override
    public final void addColorChangeListener(unnamed.ColorSelectionListener listener) {
        colorListeners.add(listener);
    }

    @Override
    public final void setColorPickerMode(unnamed.ColorPickerMode mode) {
        boolean changed = colorPickerMode != mode;
        colorPickerMode = mode;
        // Listeners are told only when the mode really changes; setting the current mode again
        // calls nobody.
        for (int i = 0; changed && i < modeListeners.size(); i++) {
            ((unnamed.ColorPickerModeListener) modeListeners.get(i)).onColorPickerModeChanged(mode);
        }
    }

    /**
     * Declared after its first use. All instance initializers run before the constructor body, so
     * the list exists by the time any method is called.
     */
    private final List modeListeners = new ArrayList();

    @Override
    public final int getContentHeight() {
        // 0 while the content is folded up, whatever it last measured.
        return content.getVisibility() == GONE ? 0 : content.getHeight();
    }

    @Override
    public final void addColorPickerModeChangeListener(unnamed.ColorPickerModeListener listener) {
        modeListeners.add(listener);
    }

    @Override
    public final void setColorPickerSelectedColorNoNotify(int color) {
        // Passed to no listener. It only marks the matching swatch the next time the picker is
        // shown, and it is the start colour of the custom dialog.
        pickerColor = color;
    }

    public final int getColorPickerSelectedColor() {
        return pickerColor;
    }

    /**
     * Shows the palette in place of the tab's content (the swatch of the chosen colour marked);
     * a tap on a swatch tells the colour listeners and brings the tab's content back.
     */
    @Override
    public final void showColorPicker() {
        // Built once and kept; setColors throws it away, so the next call builds it again with the
        // new colours.
        if (palette == null) {
            palette = new LinearLayout(getContext());
            palette.setOrientation(VERTICAL);
            LinearLayout row = null;
            for (int i = 0; i < paletteColors.length; i++) {
                final int color = paletteColors[i];
                // A new row starts every paletteColumns swatches: 14 colours in 7 columns give 2
                // rows of 7, and 10 colours in 4 columns give rows of 4, 4 and 2.
                if (i % paletteColumns == 0) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(HORIZONTAL);
                    palette.addView(row);
                }
                View swatch = new View(getContext());
                swatch.setBackgroundColor(color);
                // The tag keeps the colour so the marking below can compare it with pickerColor.
                swatch.setTag(Integer.valueOf(color));
                swatch.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickColor(color);
                    }
                });
                // Height is 40 dp in pixels, e.g. 80 px at density 2, and weight 1 shares the
                // row's width equally. The margins are raw pixels.
                LayoutParams params = new LayoutParams(0, (int) (40 * getResources().getDisplayMetrics().density), 1);
                params.setMargins(2, 2, 2, 2);
                row.addView(swatch, params);
            }
            customButton = new Button(getContext());
            customButton.setText(com.qo.android.base.ResourceHelper.getStringId("custom"));
            customButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog starts at the current colour, and its result goes through
                    // pickColor just like a swatch tap.
                    new com.qo.android.dialogs.ColorPickerDlg2(getContext(), new unnamed.ColorSelectionListener() {
                        @Override
                        public void onColorSelected(int color) {
                            pickColor(color);
                        }
                    }, pickerColor).show();
                }
            });
            // The button is the palette's last child, after all the rows.
            palette.addView(customButton);
            content.addView(palette);
        }
        // Applied on every showing, so showCustomView or disableCustomColorPicker takes effect the
        // next time the picker is shown.
        customButton.setVisibility(customShown ? VISIBLE : GONE);
        customButton.setEnabled(customEnabled);
        // getChildCount() - 1 skips the custom button, so only rows are cast to LinearLayout.
        for (int r = 0; r < palette.getChildCount() - 1; r++) {
            LinearLayout row = (LinearLayout) palette.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                View swatch = row.getChildAt(i);
                // A swatch is marked only when its colour equals pickerColor exactly; a colour not
                // in the palette marks none.
                swatch.setSelected(((Integer) swatch.getTag()).intValue() == pickerColor);
            }
        }
        for (int i = 0; i < tabViews.size(); i++) {
            View v = (View) tabViews.get(i);
            if (v != null) {
                v.setVisibility(GONE);
            }
        }
        // Tab contents are hidden, not removed; the palette sits beside them in the same
        // FrameLayout.
        palette.setVisibility(VISIBLE);
        // open both shows the toolbox and expands it, with the room listeners told.
        open();
    }

    public final boolean isColorPickerShown() {
        return palette != null && palette.getVisibility() == VISIBLE;
    }

    final void pickColor(int color) {
        pickerColor = color;
        // A copy is walked, so a listener may add or remove listeners while being told.
        List listeners = new ArrayList(colorListeners);
        for (int i = 0; i < listeners.size(); i++) {
            ((unnamed.ColorSelectionListener) listeners.get(i)).onColorSelected(color);
        }
        // Puts the selected tab's content back and hides the palette; the tab listener is told
        // again as well.
        selectTab(selectedTab);
    }

    private void hidePalette() {
        if (palette != null) {
            palette.setVisibility(GONE);
        }
        if (levelList != null) {
            // The numbering picker is removed outright, not hidden, since each showLevelDialog
            // makes a new one.
            content.removeView(levelList);
            levelList = null;
        }
    }

    // ---- the word editor's font tab: its colour and highlight buttons offer their own colours

    /** The colours the picker offers from now on, in rows of columns swatches. */
    public final void setColors(int[] colors, int columns) {
        paletteColors = colors;
        // At least one column, so the row test in showColorPicker never takes a remainder by 0.
        paletteColumns = Math.max(1, columns);
        if (palette != null) {
            // A palette on screen at this moment is removed with it; the next showColorPicker
            // builds it anew.
            content.removeView(palette);
            palette = null;
        }
    }

    /** Under the swatches: the button that opens the colour dialog for a colour of the user's own. */
    private Button customButton;
    /**
     * Read only by showColorPicker, so changes wait for the next showing.
     */
    private boolean customShown;
    private boolean customEnabled = true;

    public final void showCustomView() {
        customShown = true;
    }

    public final void hideCustomView() {
        customShown = false;
    }

    public final void enableCustomColorPicker() {
        customEnabled = true;
    }

    public final void disableCustomColorPicker() {
        customEnabled = false;
    }

    // ---- the word editor's paragraph tab: the list levels

    private com.qo.android.quickcommon.dragtoolbox.ui.content.NumberingPickerView levelList;
    /**
     * The level to mark. showLevelDialog replaces it with its own argument, so a value set while
     * no picker is open does not carry over to the next one.
     */
    private int listLevel;

    /** Whether the toolbox stands on the screen. */
    public final boolean isAvailable() {
        return getVisibility() == VISIBLE;
    }

    /** The paragraphs' list level changed: the numbering picker marks it. */
    public final void onBulletLevelChanged(int level) {
        // Bullet and numbering changes are handled alike: both mark the level in the open picker,
        // if there is one.
        listLevel = level;
        markLevel();
    }

    public final void onNumberingLevelChanged(int level) {
        listLevel = level;
        markLevel();
    }

    /**
     * Shows the numbering picker (NumberingPickerView) in place of the tab's content (0 bullets,
     * 1 numbering, 2 outline numbering), the level given marked; the style tapped goes to the
     * callback and the tab's content comes back, as it does on back.
     */
    public final void showLevelDialog(int panel, int level, final unnamed.FormatChangeCallback callback) {
        // Drops any earlier picker and hides the palette, so the content holds at most one
        // numbering picker.
        hidePalette();
        listLevel = level;
        levelList = new com.qo.android.quickcommon.dragtoolbox.ui.content.NumberingPickerView(getContext(), panel);
        levelList.selectionListener = new unnamed.NumberSelectionListener() {
            @Override
            public void onNumberSelected(int value) {
                // The tab's content comes back before the callback runs, so the callback sees the
                // toolbox as it will stay.
                selectTab(selectedTab);
                callback.onValueChanged(value);
            }
        };
        levelList.setBackListener(new com.qo.android.quickcommon.dragtoolbox.ui.content.BackClickListener() {
            @Override
            public void onBackClicked() {
                selectTab(selectedTab);
            }
        });
        for (int i = 0; i < tabViews.size(); i++) {
            View v = (View) tabViews.get(i);
            if (v != null) {
                v.setVisibility(GONE);
            }
        }
        content.addView(levelList);
        markLevel();
        open();
    }

    private void markLevel() {
        if (levelList != null) {
            // Values above 200 go to setOutlineValue and the rest to setSelectedValue: 201 goes to
            // the first, 200 to the second.
            if (listLevel > 200) {
                levelList.setOutlineValue(listLevel);
            } else {
                levelList.setSelectedValue(listLevel);
            }
        }
    }

    // ---- the screen under the toolbox (the sheet screen): opening or folding the toolbox moves
    // the room the document has; the screen hears the move start and end, lays its views out
    // again and brings the selection back into view.
    private final List viewportListeners = new ArrayList();
    private final List panListeners = new ArrayList();
    private final List scrollListeners = new ArrayList();

    public final void addViewportListener(unnamed.ViewportListener listener) {
        viewportListeners.add(listener);
    }

    public final void addPanListener(unnamed.PanListener listener) {
        panListeners.add(listener);
    }

    public final void addScrollListener(unnamed.ScrollListener listener) {
        scrollListeners.add(listener);
    }

    // the screen's cached pictures: laying the views out again for the new room costs memory,
    // so when the system runs short they are dropped and the screen is told.
    private final List zoomListeners = new ArrayList();

    public final void addZoomListener(unnamed.ZoomListener listener) {
        zoomListeners.add(listener);
    }

    private void roomChanging() {
        // Start of a change of room: each scroll listener hears onScrollStart, in the order added.
        for (int i = 0; i < scrollListeners.size(); i++) {
            ((unnamed.ScrollListener) scrollListeners.get(i)).onScrollStart();
        }
    }

    private void roomChanged() {
        // The order is fixed: the selection is brought into view first, then the scroll ends, and
        // only when memory is low does each zoom listener drop its caches and get told.
        for (int i = 0; i < viewportListeners.size(); i++) {
            ((unnamed.ViewportListener) viewportListeners.get(i)).ensureSelectionVisible();
        }
        for (int i = 0; i < scrollListeners.size(); i++) {
            ((unnamed.ScrollListener) scrollListeners.get(i)).onScrollEnd();
        }
        if (unnamed.MemoryUtils.isMemoryLow()) {
            for (int i = 0; i < zoomListeners.size(); i++) {
                ((unnamed.ZoomListener) zoomListeners.get(i)).releaseCaches();
                ((unnamed.ZoomListener) zoomListeners.get(i)).sendLowMemoryMessage();
            }
        }
    }

    // ---- the sheet's format panel: its colour picker offers the workbook's own colours (an .xls
    // file's palette) and its own again; going back closes the picker before the toolbox.

    public final void setColors(int[] colors) {
        // Columns equal the count, so the colours form one row; an empty array gives a palette
        // with only the custom button.
        setColors(colors, colors.length);
    }

    public final void reset() {
        // The default colours again, in one row; the palette is rebuilt on its next showing.
        setColors(PALETTE, PALETTE.length);
    }

    // the picker gives way to the selected tab's content.
    public final void dismiss() {
        // Only the palette gives way. With the numbering picker or the tab content showing this
        // does nothing, and the toolbox stays open either way.
        if (isColorPickerShown()) {
            selectTab(selectedTab);
        }
    }
}
