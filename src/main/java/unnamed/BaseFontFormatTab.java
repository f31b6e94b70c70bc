/*
 * Builds the word editor's character-format tab from a shared layout and keeps it in step with the
 * text. updateFormat loads a CharStyle into the controls and into properties. A control's
 * listener, or a pick from the size list, the font list or the colour picker, copies properties
 * and changes one attribute. The copy then goes through apply, which hands the listener the new
 * and the previous style before the new one replaces properties. The tab registers with the
 * toolbox so that colour picks reach onColorSelected.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox;
import com.qo.android.quickcommon.ui.ColorButton;
import com.qo.android.quickword.ui.QWBaseFontFormatTab$1;
import com.qo.android.quickword.ui.QWBaseFontFormatTab$2;
import com.qo.android.quickword.ui.QWBaseFontFormatTab$3;
import com.qo.android.quickword.ui.QWBaseFontFormatTab$4;
import com.qo.android.quickword.ui.QWBaseFontFormatTab$5;
import com.qo.android.quickword.ui.QWBaseFontFormatTab$6;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The word editor's font tab of the format toolbox (layout tab_sm_font_format): bold, italic,
 * underline, strike, superscript and subscript boxes, the font name and the size (a tap lists the
 * choices), the text colour and highlight buttons (a tap opens the toolbox's colour picker) and
 * the no-highlight button. properties is the format the tab shows; a change goes to the change
 * listener as the new format and the one shown before. The "font faces" are the sizes offered.
 */
public final class BaseFontFormatTab implements ColorSelectionListener {
    /**
     * The font names offered in the name list, copied into the mutable fontNames when the tab is
     * built.
     */
    static final String[] FONT_NAMES = {"Arial", "Calibri", "Courier New", "Times New Roman", "Verdana"};

    public final Context context;
    public final LinearLayout container;
    /**
     * Starts as an empty CharStyle, so a change made before the first updateFormat is passed along
     * with that empty style as the previous one.
     */
    public CharStyle properties = new CharStyle();
    /**
     * May stay null; apply then only updates properties.
     */
    public TextInputListener2 changeListener;
    public CheckBox boldCheckBox;
    public CheckBox italicCheckBox;
    public CheckBox underlineCheckBox;
    public CheckBox strikeCheckBox;
    public CheckBox superscriptCheckBox;
    public CheckBox subscriptCheckBox;
    public Button fontNameButton;
    public Button fontFaceButton;
    public ColorButton fontColorButton;
    public ColorButton highlightColorButton;
    /** The colour button that the colour picked in the picker goes to. */
    public ColorButton activeColorButton;
    public BaseDragToolbox colorPicker;
    public ColorPickerMode colorPickerMode = ColorPickerMode.PALETTE_MODE;
    /**
     * Size strings from the font_sizes array resource, kept as a mutable list.
     */
    public List fontFaces;
    public List fontNames = new ArrayList(Arrays.asList(FONT_NAMES));
    /**
     * At most one decimal place: 12.0 shows as "12" and 10.5 as "10.5".
     */
    private final DecimalFormat sizeFormat = new DecimalFormat("###.#");

    public BaseFontFormatTab(Context context, BaseDragToolbox toolbox) {
        this.context = context;
        this.colorPicker = toolbox;
        // fontFaces holds sizes, not typefaces, read from the font_sizes string array.
        fontFaces = new ArrayList(Arrays.asList(context.getResources().getStringArray(ResourceHelper.getArrayId("font_sizes"))));
        container = new LinearLayout(context);
        // -1 is MATCH_PARENT for both dimensions, so the tab fills its container.
        container.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("tab_sm_font_format"), null);
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        boldCheckBox = (CheckBox) view.findViewById(ResourceHelper.getViewId("button_font_bold"));
        italicCheckBox = (CheckBox) view.findViewById(ResourceHelper.getViewId("button_font_italic"));
        underlineCheckBox = (CheckBox) view.findViewById(ResourceHelper.getViewId("button_font_underline"));
        strikeCheckBox = (CheckBox) view.findViewById(ResourceHelper.getViewId("button_font_striketrough"));
        superscriptCheckBox = (CheckBox) view.findViewById(ResourceHelper.getViewId("button_font_superscript"));
        subscriptCheckBox = (CheckBox) view.findViewById(ResourceHelper.getViewId("button_font_subscript"));
        fontNameButton = (Button) view.findViewById(ResourceHelper.getViewId("button_font_name"));
        fontFaceButton = (Button) view.findViewById(ResourceHelper.getViewId("button_font_size"));
        fontColorButton = (ColorButton) view.findViewById(ResourceHelper.getViewId("button_font_color"));
        highlightColorButton = (ColorButton) view.findViewById(ResourceHelper.getViewId("button_font_highlight"));
        View noHighlightButton = view.findViewById(ResourceHelper.getViewId("button_font_no_fill"));
        // the shared layout keeps the word-only controls and the fill's row hidden; the row's label is the sheet's
        superscriptCheckBox.setVisibility(View.VISIBLE);
        subscriptCheckBox.setVisibility(View.VISIBLE);
        view.findViewById(ResourceHelper.getViewId("font_no_fill_layout")).setVisibility(View.VISIBLE);
        view.findViewById(ResourceHelper.getViewId("label_font_highlight")).setVisibility(View.GONE);
        // One listener serves all six style boxes.
        QWBaseFontFormatTab$1 boxListener = new QWBaseFontFormatTab$1(this);
        boldCheckBox.setOnClickListener(boxListener);
        italicCheckBox.setOnClickListener(boxListener);
        underlineCheckBox.setOnClickListener(boxListener);
        strikeCheckBox.setOnClickListener(boxListener);
        superscriptCheckBox.setOnClickListener(boxListener);
        subscriptCheckBox.setOnClickListener(boxListener);
        fontFaceButton.setOnClickListener(new QWBaseFontFormatTab$2(this));
        fontNameButton.setOnClickListener(new QWBaseFontFormatTab$3(this));
        fontColorButton.setOnClickListener(new QWBaseFontFormatTab$4(this));
        noHighlightButton.setOnClickListener(new QWBaseFontFormatTab$5(this));
        highlightColorButton.setOnClickListener(new QWBaseFontFormatTab$6(this));
        container.addView(view);
        // Registered last, once every button exists, because onColorSelected reads
        // activeColorButton and highlightColorButton.
        toolbox.addColorChangeListener(this);
    }

    /** The size shown, as text; empty where the text has several. */
    public final String getFontFace() {
        return properties.getFontSize() > 0 ? sizeFormat.format(properties.getFontSize()) : "";
    }

    /** The font name shown; empty where the text has several. */
    public final String getFontName() {
        return properties.getFontName();
    }

    /** The document's words, sorted, each once (LayoutRefresher hands them on with each refresh). */
    private List content;

    public final void setContent(List words) {
        content = words;
    }

    /** Shows the format of the text (the selection, or the word at the cursor). */
    public final void updateFormat(CharStyle style) {
        properties = style;
        // Boolean.TRUE.equals leaves a box unchecked for null as well as for false, so an unset
        // attribute never shows as checked.
        boldCheckBox.setChecked(Boolean.TRUE.equals(style.getBold()));
        italicCheckBox.setChecked(Boolean.TRUE.equals(style.getItalic()));
        underlineCheckBox.setChecked(Boolean.TRUE.equals(style.getUnderlined()));
        strikeCheckBox.setChecked(Boolean.TRUE.equals(style.getStrike()));
        superscriptCheckBox.setChecked(Boolean.TRUE.equals(style.getSuperscript()));
        subscriptCheckBox.setChecked(Boolean.TRUE.equals(style.getSubscript()));
        fontNameButton.setText(getFontName());
        fontFaceButton.setText(getFontFace());
        // The stored text colour carries no alpha, so full alpha is ORed in for display: 0x336699
        // shows as 0xFF336699. The highlight is shown as it is stored.
        fontColorButton.setColor(0xFF000000 | style.getColor());
        highlightColorButton.setColor(style.getHighlight());
    }

    /** A size picked in the size list: the text takes it. */
    public final void setFontFace(String size) {
        // Works on a copy so that properties still holds the previous style when apply passes both
        // styles to the listener.
        CharStyle changed = properties.copy();
        // The string must parse as a float, such as "10.5"; anything else throws
        // NumberFormatException.
        changed.setFontSize(Float.parseFloat(size));
        fontFaceButton.setText(size);
        apply(changed);
    }

    /** A font picked in the font list: the text takes it. */
    public final void setFontName(String name) {
        CharStyle changed = properties.copy();
        changed.setFontName(name);
        fontNameButton.setText(name);
        apply(changed);
    }

    /** A colour picked in the picker: the text colour, or the highlight, after the button tapped. */
    @Override
    public final void onColorSelected(int color) {
        // With no active button the pick is ignored, and nothing is shown or applied.
        if (activeColorButton == null) {
            return;
        }
        activeColorButton.setColor(color);
        CharStyle changed = properties.copy();
        // This is a reference comparison: only the highlight button itself routes the colour to
        // the highlight, and any other active button sets the text colour.
        if (activeColorButton == highlightColorButton) {
            changed.setHighlight(color);
        } else {
            // Alpha is masked off to match how the text colour is stored: a pick of 0xFF336699 is
            // saved as 0x336699.
            changed.setColor(color & 0xFFFFFF);
        }
        apply(changed);
    }

    private void apply(CharStyle changed) {
        if (changeListener != null) {
            // The listener gets the new style first and the still-current one second, so it can
            // tell what changed.
            changeListener.onFormatChanged(changed, properties);
        }
        // properties is updated after the notification so the listener sees the old style; if the
        // listener throws, properties keeps the old style.
        properties = changed;
    }
}
