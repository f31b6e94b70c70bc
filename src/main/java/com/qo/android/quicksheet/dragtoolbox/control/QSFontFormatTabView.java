/*
 * Inflates the font tab's layout into itself and wires its widgets. Style toggles forward clicks
 * to the FormatListener, the two color buttons open the host's color picker, and the no-fill
 * button clears the highlight. activeColorButton is the shared state: it decides which button
 * receives picker mode changes, previews and highlight state, and initViews carries it over when
 * the buttons are looked up again. The listeners and the host are assigned from outside after
 * construction, and the click handlers check them for null.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
import android.widget.CompoundButton;
import com.qo.android.quickcommon.ui.ColorButton;

import java.util.LinkedList;

import unnamed.ColorPickerOpenListener;
import unnamed.ControlListener;
import unnamed.HighlightStateRunnable;
import unnamed.PostLayoutRunnable;
import unnamed.FormatListener;
import unnamed.ToolboxHost;
import unnamed.ColorPickerMode;
import unnamed.ColorPickerModeListener;

public class QSFontFormatTabView extends FrameLayout implements ColorPickerModeListener {
    public Button fontNameButton;
    public ControlListener controlListener;
    public FormatListener formatListener;
    public CompoundButton boldButton;
    public ColorButton highlightButton;
    public ColorButton fontColorButton;
    /**
     * Notified on each color button click while a host is set. This field is not assigned in this
     * class, so a null value simply skips the notification.
     */
    public LinkedList<ColorPickerOpenListener> listeners;
    public ToolboxHost colorPickerHost;
    public Button fontSizeButton;
    public CompoundButton italicButton;
    /**
     * The color button clicked most recently, compared by identity with fontColorButton and
     * highlightButton.
     */
    public ColorButton activeColorButton;
    public CompoundButton underlineButton;
    public CompoundButton strikeButton;
    CompoundButton superscriptButton;
    CompoundButton subscriptButton;
    /**
     * A picker mode is remembered for each color button and handed back to the host when that
     * button is clicked. Both start in palette mode.
     */
    ColorPickerMode fontColorPickerMode = ColorPickerMode.PALETTE_MODE;
    ColorPickerMode highlightPickerMode = ColorPickerMode.PALETTE_MODE;
    /**
     * Also used by the click listeners to build their dialogs.
     */
    Context context;
    private String layoutName;
    private Button noFillButton;

    /**
     * layoutName is stored before initViews, because initViews inflates the layout by that name.
     */
    public QSFontFormatTabView(Context context, AttributeSet attrs, String layoutName) {
        super(context, attrs);
        this.context = context;
        this.layoutName = layoutName;
        initViews();
    }

    public QSFontFormatTabView(Context context, String layoutName) {
        super(context);
        this.context = context;
        this.layoutName = layoutName;
        initViews();
    }

    /**
     * Returns the button's current text, which the name dialog matches against its list to choose
     * the preselected item.
     */
    public static String getFontName(QSFontFormatTabView fontFormatTabView) {
        return fontFormatTabView.fontNameButton.getText().toString();
    }

    public static String getFontSize(QSFontFormatTabView fontFormatTabView) {
        return fontFormatTabView.fontSizeButton.getText().toString();
    }

    public final void initViews() {

        // Inflates into this view, emptied first, so every lookup below searches the new children.
        removeAllViews();
        LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(layoutName), this);

        fontNameButton = (Button) findViewById(ResourceHelper.getViewId("button_font_name"));
        fontSizeButton = (Button) findViewById(ResourceHelper.getViewId("button_font_size"));

        boldButton = ((CompoundButton) findViewById(ResourceHelper.getViewId("button_font_bold")));

        // A CompoundButton toggles its checked state before the click listener runs, so
        // applyFormat reads the new value. Without a listener, a click only toggles the button.
        boldButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (formatListener != null) {
                    boldButton.isChecked();
                    formatListener.onBold();
                }
            }
        });
        italicButton = ((CompoundButton) findViewById(ResourceHelper.getViewId("button_font_italic")));
        italicButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (formatListener != null) {
                    italicButton.isChecked();
                    formatListener.onItalic();
                }
            }
        });

        underlineButton = ((CompoundButton) findViewById(ResourceHelper.getViewId("button_font_underline")));
        underlineButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (formatListener != null) {
                    underlineButton.isChecked();
                    formatListener.onUnderline();
                }
            }
        });
        strikeButton = (CompoundButton) findViewById(ResourceHelper.getViewId("button_font_striketrough"));
        strikeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (formatListener != null) {
                    strikeButton.isChecked();
                    formatListener.onStrike();
                }
            }
        });
        subscriptButton = (CompoundButton) findViewById(ResourceHelper.getViewId("button_font_subscript"));
        subscriptButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (formatListener != null) {
                    subscriptButton.isChecked();
                }
            }
        });
        superscriptButton = (CompoundButton) findViewById(ResourceHelper.getViewId("button_font_superscript"));
        superscriptButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (formatListener != null) {
                    superscriptButton.isChecked();
                }
            }
        });

        // The old fontColorButton is compared before the lookup replaces it, so a later call keeps
        // the active mark on the new button. On the first call both fields are null, so selected
        // is true and the font color button starts as the active one.
        boolean selected = activeColorButton == fontColorButton;
        fontColorButton = ((ColorButton) this.findViewById(ResourceHelper.getViewId("button_font_color")));
        if (selected) {
            activeColorButton = fontColorButton;
        }
        // Marks this button active, then gives the host this button's remembered mode and current
        // color before showing the picker. Without a host, only the active mark changes.
        fontColorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                activeColorButton = fontColorButton;
                if (colorPickerHost != null) {

                    colorPickerHost.setColorPickerMode(fontColorPickerMode);
                    colorPickerHost.setColorPickerSelectedColorNoNotify(fontColorButton.getColor());
                    colorPickerHost.showColorPicker();
                    if (listeners != null) {
                        for (ColorPickerOpenListener listener : listeners) {
                            listener.onColorPickerOpened();
                        }
                    }
                }
            }
        });

        // Same carry-over for the highlight button. After a first call activeColorButton already
        // holds the font color button, so selected is false here.
        selected = activeColorButton == highlightButton;
        highlightButton = ((ColorButton) this.findViewById(ResourceHelper.getViewId("button_font_highlight")));
        if (selected) {
            activeColorButton = highlightButton;
        }
        highlightButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                activeColorButton = highlightButton;
                if (colorPickerHost != null) {

                    colorPickerHost.setColorPickerMode(highlightPickerMode);
                    colorPickerHost.setColorPickerSelectedColorNoNotify(highlightButton.getColor());
                    colorPickerHost.showColorPicker();
                    if (listeners != null) {
                        for (ColorPickerOpenListener listener : listeners) {
                            listener.onColorPickerOpened();
                        }
                    }
                }
            }
        });

        noFillButton = ((Button) this.findViewById(ResourceHelper.getViewId("button_font_no_fill")));
        // clearHighlight resets the button before onClearFill applies fill 0 to the cells.
        noFillButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (formatListener != null) {
                    clearHighlight();
                    formatListener.onClearFill();
                }
            }
        });

        // Both labels are optional in the layout, so each one is set only if it is found.
        TextView faceLabel = (TextView) findViewById(ResourceHelper.getViewId("text_font_color"));
        if (faceLabel != null) {
            faceLabel.setText(ResourceHelper.getStringId("font_color_short"));
        }
        TextView fillLabel = (TextView) findViewById(ResourceHelper.getViewId("label_font_highlight"));
        if (fillLabel != null) {
            fillLabel.setText(ResourceHelper.getStringId("cell_fill_color"));
        }


        // Show the no fill button on the toolbar
        View topSeparator = findViewById(ResourceHelper.getViewId("font_no_fill_top_separator_view"));
        if (topSeparator != null) {
            topSeparator.setVisibility(View.VISIBLE);
        }
        View noFillLayout = findViewById(ResourceHelper.getViewId("font_no_fill_layout"));
        if (noFillLayout != null) {
            noFillLayout.setVisibility(View.VISIBLE);
        }

        // Hide font right separator
        View rightSeparator = findViewById(ResourceHelper.getViewId("font_settings_right_separator_view"));
        if (rightSeparator != null) {
            rightSeparator.setVisibility(View.GONE);
        }
        //hide unused button
        superscriptButton.setVisibility(View.GONE);
        subscriptButton.setVisibility(View.GONE);
    }

    @Override
    public final void onColorPickerModeChanged(ColorPickerMode mode) {

        // Applies only while the tab is visible. The new mode is stored for the active button, and
        // the host's selected color is set back to that button's color.
        if (getVisibility() == View.VISIBLE) {
            if (activeColorButton != null) {
                if (activeColorButton == fontColorButton) {
                    fontColorPickerMode = mode;
                } else if (activeColorButton == highlightButton) {
                    highlightPickerMode = mode;
                }
                colorPickerHost.setColorPickerSelectedColorNoNotify(activeColorButton.getColor());
            }
        }
    }

    /**
     * View.post queues the runnable to run later on the UI thread, after the current message
     * finishes.
     */
    final void postHighlightState(boolean selected) {
        post(new HighlightStateRunnable(this, selected));
    }

    final void postLayoutUpdate() {
        post(new PostLayoutRunnable(this));
    }

    /**
     * Color 0 stands for no fill, the same value refreshFromSelection tests. The highlight state
     * is posted as selected only if the highlight button is the active one.
     */
    public final void clearHighlight() {
        highlightButton.setColor(0);
        postHighlightState(activeColorButton != null && activeColorButton == highlightButton);
    }

}
