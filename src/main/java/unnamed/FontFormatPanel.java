/*
 * Builds a font formatting toolbar and keeps it in step with the text attributes of the current
 * selection. The toolbar holds font name and size buttons, bold, italic, underline and
 * strikethrough toggles, and a color button. bindAttributes loads a TextFormatOptions snapshot and
 * the ShapeFormatApplier that receives changes. Each control's listener then builds an options
 * object with only the changed field set, updates the cached snapshot and passes the change to the
 * applier. setPanelEnabled(false) clears the controls and drops the snapshot, so the click
 * handlers that write to attributes need an earlier bindAttributes call.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qo.android.quickcommon.ui.CheckableImageButton;
import com.qo.android.quickcommon.ui.FontColorButton;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

public final class FontFormatPanel implements ColorSelectionListener {

    Button fontNameButton;
    Button fontSizeButton;
    CheckableImageButton underlineButton,boldButton, italicButton, strikeButton;
    FontColorButton colorButton;
    Context context;
    LinearLayout container;
    /**
     * Shows and hides the color picker, and reports whether it is open, so bind and disable can
     * keep it in step.
     */
    ToolboxListener editor;
    /**
     * Receives partial option sets, each carrying only the field the user just changed.
     */
    ShapeFormatApplier listener;
    String[] fontSizes;
    Set availableFonts;
    /**
     * Cached formatting of the selection, updated by every control's listener; null while the
     * panel is disabled.
     */
    TextFormatOptions attributes;
    /**
     * Shows at most one decimal and drops a trailing zero: 12.0 shows as "12" and 10.5 as "10.5".
     */
    DecimalFormat sizeFormat = new DecimalFormat("###.#");
    private View panelView;
    /**
     * Bit mask of controls to hide; inflatePanel maps each bit to one control.
     */
    private int flags;
    private int currentColor;

    public FontFormatPanel(Context context, ToolboxListener editor, int flags) {
        this.context = context;
        this.editor = editor;
        this.flags = flags;
        // Callers place this container in their layout; inflatePanel swaps the panel view inside
        // it.
        container = new LinearLayout(context);
        final ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);
        inflatePanel();
        // Preset sizes for the size dialog; FontSizeClickListener may replace this array with a
        // sorted one that also holds the current size.
        fontSizes = context.getResources().getStringArray(ResourceHelper.getArrayId("font_sizes"));
    }

    /**
     * Returns options with every field null, so the object carries only the single field a
     * listener then sets.
     */
    static TextFormatOptions newAttributes() {
        TextFormatOptions attributes = new TextFormatOptions();
        attributes.bold = null;
        attributes.italic = null;
        attributes.underline = null;
        attributes.strikethrough = null;
        attributes.typeface = null;
        attributes.fontSize = null;
        attributes.color = null;
        return attributes;
    }

    /**
     * A nonzero masked flag hides the view and zero shows it. Views missing from the layout come
     * back null and are skipped, so the optional superscript, subscript, highlight and no-fill
     * views need not exist.
     */
    private static void setViewVisible(View view, int flags) {
        if (view != null) {
            view.setVisibility((flags != 0) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Can run again to rebuild the view. It re-binds any cached attributes so the new controls
     * show the current formatting, and otherwise disables them.
     */
    protected final void inflatePanel() {
        LayoutInflater inflater = LayoutInflater.from(context);
        panelView = inflater.inflate(ResourceHelper.getLayoutId("tab_sm_font_format"), null);
        final ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        panelView.setLayoutParams(layoutParams);
        boldButton = (CheckableImageButton) panelView.findViewById(ResourceHelper.getViewId("button_font_bold"));
        italicButton = (CheckableImageButton) panelView.findViewById(ResourceHelper.getViewId("button_font_italic"));
        underlineButton = (CheckableImageButton) panelView.findViewById(ResourceHelper.getViewId("button_font_underline"));
        strikeButton = (CheckableImageButton) panelView.findViewById(ResourceHelper.getViewId("button_font_striketrough"));
        strikeButton.setVisibility(View.GONE);
        boldButton.setOnClickListener(new FontBoldClickListener(this));
        italicButton.setOnClickListener(new FontItalicClickListener(this));
        underlineButton.setOnClickListener(new FontUnderlineClickListener(this));
        strikeButton.setOnClickListener(new FontStrikeClickListener(this));
        fontNameButton = (Button) panelView.findViewById(ResourceHelper.getViewId("button_font_name"));
        fontNameButton.setOnClickListener(new FontNameClickListener(this));
        fontSizeButton = (Button) panelView.findViewById(ResourceHelper.getViewId("button_font_size"));
        fontSizeButton.setOnClickListener(new FontSizeClickListener(this));
        colorButton = (FontColorButton) panelView.findViewById(ResourceHelper.getViewId("button_font_color"));
        colorButton.setOnClickListener(new EditorColorClickListener(this));
        // Each bit hides one control: 1 name, 2 size, 4 bold, 8 italic, 16 underline, 32
        // strikethrough, 64 color, 128 superscript, 256 subscript, 512 highlight button with its
        // label and separator, 1024 no fill. For example, flags 6 hides size and bold.
        setViewVisible(fontNameButton, flags & 1);
        setViewVisible(fontSizeButton, flags & 2);
        setViewVisible(boldButton, flags & 4);
        setViewVisible(italicButton, flags & 8);
        setViewVisible(underlineButton, flags & 16);
        setViewVisible(strikeButton, flags & 32);
        setViewVisible(colorButton, flags & 64);
        setViewVisible(panelView.findViewById(ResourceHelper.getViewId("button_font_superscript")), flags & 128);
        setViewVisible(panelView.findViewById(ResourceHelper.getViewId("button_font_subscript")), flags & 256);
        setViewVisible(panelView.findViewById(ResourceHelper.getViewId("button_font_highlight")), flags & 512);
        setViewVisible(panelView.findViewById(ResourceHelper.getViewId("label_font_highlight")), flags & 512);
        setViewVisible(panelView.findViewById(ResourceHelper.getViewId("separator_font_highlight")), flags & 512);
        setViewVisible(panelView.findViewById(ResourceHelper.getViewId("button_font_no_fill")), flags & 1024);
        if (attributes != null) {
            if (availableFonts != null) {
                // bindAttributes stores the set it receives, so availableFonts ends up as a new
                // HashSet holding the same names.
                bindAttributes(attributes, listener, new HashSet(availableFonts));
            } else {
                bindAttributes(attributes, listener, null);
            }
        } else {
            setPanelEnabled(false);
        }
        // Removes any earlier panel view so repeated calls leave exactly one panel in the
        // container.
        container.removeAllViews();
        container.addView(panelView);
    }

    /**
     * Called by the color picker. Color.rgb makes an opaque color, so (255, 0, 0) becomes
     * 0xFFFF0000. It is applied as a color-only change, then stored in the snapshot and shown on
     * the swatch; attributes must already be bound.
     */
    @Override
    public final void onColorChanged(int red, int green, int blue) {
        final int color = Color.rgb(red, green, blue);
        currentColor = color;
        TextFormatOptions options = newAttributes();
        options.color = color;
        attributes.color = color;
        this.listener.apply(options);
        colorButton.setColor(color);
    }

    /**
     * Enables the controls and loads the snapshot into them. Null fields show as unchecked
     * toggles, empty text or black. An open picker is moved to the new color so it matches the new
     * selection.
     */
    public final void bindAttributes(TextFormatOptions attributes, ShapeFormatApplier listener, Set availableFonts) {
        setPanelEnabled(true);
        this.attributes = attributes;
        this.listener = listener;
        boldButton.setChecked(attributes.bold != null ? attributes.bold:false);
        italicButton.setChecked(attributes.italic != null ? attributes.italic:false);
        underlineButton.setChecked(attributes.underline != null ? attributes.underline:false);
        strikeButton.setChecked(attributes.strikethrough != null ? attributes.strikethrough:false);
        fontNameButton.setText(attributes.typeface != null ? attributes.typeface:"");
        // A size of null or zero shows as empty text.
        fontSizeButton.setText(attributes.fontSize != null ? attributes.fontSize != 0 ? sizeFormat.format(attributes.fontSize):"":"");
        currentColor = (attributes.color != null ? attributes.color:Color.BLACK);
        colorButton.setColor(currentColor);
        if (editor.isColorPickerShown()) {
            editor.setPickerColor(currentColor);
        }
        // The font name dialog lists these names, so a null set leaves that dialog with nothing to
        // read.
        this.availableFonts = availableFonts;
    }

    /**
     * Bold's enabled state stands for the whole panel, and matching states return at once.
     * Disabling closes an open picker, drops the snapshot, blanks the text, unchecks the toggles
     * and grays the swatch before the controls are disabled.
     */
    public final void setPanelEnabled(boolean enabled) {
        if (boldButton.isEnabled() != enabled) {
            if (!enabled) {
                if (editor.isColorPickerShown()) {
                    editor.hideColorPicker();
                }
                this.attributes = null;
                fontNameButton.setText("");
                fontSizeButton.setText("");
                boldButton.setChecked(false);
                italicButton.setChecked(false);
                underlineButton.setChecked(false);
                strikeButton.setChecked(false);
                colorButton.setColor(Color.GRAY);
            }
            fontNameButton.setEnabled(enabled);
            fontSizeButton.setEnabled(enabled);
            boldButton.setEnabled(enabled);
            italicButton.setEnabled(enabled);
            underlineButton.setEnabled(enabled);
            strikeButton.setEnabled(enabled);
            colorButton.setEnabled(enabled);
        }
    }
}
