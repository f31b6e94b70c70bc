/*
 * Builds the font dialog's widgets from one style snapshot of the selection, and that same
 * snapshot later decides what counts as changed. The colour buttons share a single FontFormat with
 * apply, which reads the picked colours from it. apply runs only from the OK button, and Cancel
 * closes the dialog without applying anything.
 */
package com.qo.android.quickword.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.text.InputType;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

import com.qo.android.quickcommon.ui.QOCenterFilledButtonView;

import unnamed.CharStyle;
import unnamed.FontFormat;

/**
 * The font dialog: font, size, bold, italic, underline, text colour and highlight of the selected
 * text (or of the word at the cursor); OK applies the changed ones as one undo step.
 */
public class QWFormatFontDlg {

    /**
     * Spinner positions index this array directly, so its order is the order shown, and any
     * unlisted font is shown at position 0.
     */
    static final String[] FONTS = {"Arial", "Calibri", "Times New Roman", "Courier New", "Verdana"};

    private final PageControl pageControl;
    private final AlertDialog dialog;
    final Spinner font;
    final EditText size;
    final CheckBox bold;
    final CheckBox italic;
    final CheckBox underline;
    /** The colours picked (the colour buttons open the colour picker). */
    final FontFormat format = new FontFormat();
    final QOCenterFilledButtonView color;
    final QOCenterFilledButtonView highlight;
    /**
     * Read once at construction. It supplies every starting value, is the basis apply compares
     * against, and is passed as the previous style.
     */
    private final CharStyle baseline;

    public QWFormatFontDlg(Quickword quickword, PageControl pageControl) {
        this.pageControl = pageControl;
        baseline = pageControl.getEditor().getSelectionStyle();
        LinearLayout view = new LinearLayout(quickword);
        view.setOrientation(LinearLayout.VERTICAL);
        // Lookup ignores case. A font not in the list gives -1, which the spinner turns into its
        // first entry.
        font = spinner(quickword, FONTS, indexOf(FONTS, baseline.getFontName()));
        font.setOnItemSelectedListener(new QWFormatFontDlg$1());
        view.addView(font);
        size = new EditText(quickword);
        // The number type with the decimal flag allows sizes such as 10.5.
        size.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Whole sizes drop the fraction: 12.0 is shown as "12", while 10.5 stays "10.5".
        size.setText(baseline.getFontSize() == Math.round(baseline.getFontSize())
                ? String.valueOf(Math.round(baseline.getFontSize())) : String.valueOf(baseline.getFontSize()));
        view.addView(size);
        bold = check(quickword, "bold", baseline.getBold());
        italic = check(quickword, "italic", baseline.getItalic());
        underline = check(quickword, "underline", baseline.getUnderlined());
        view.addView(bold);
        view.addView(italic);
        view.addView(underline);
        // Alpha is forced opaque so the button fill is visible. For example, 0x336699 becomes
        // 0xFF336699, and apply masks the alpha off again.
        format.textColor = 0xFF000000 | baseline.getColor();
        format.highlightColor = baseline.getHighlight();
        // Each click handler gets its button and the same format object that apply later reads the
        // colours from.
        QWFormatFontDlg$4 colorClick = new QWFormatFontDlg$4();
        color = colorClick.colorButton = colorButton(quickword, "font_color", format.textColor);
        colorClick.format = format;
        color.setOnClickListener(colorClick);
        QWFormatFontDlg$5 highlightClick = new QWFormatFontDlg$5();
        highlight = highlightClick.colorButton = colorButton(quickword, "highlight_color", format.highlightColor);
        highlightClick.format = format;
        highlight.setOnClickListener(highlightClick);
        view.addView(color);
        view.addView(highlight);
        dialog = new AlertDialog.Builder(quickword)
                .setTitle(ResourceHelper.getStringId("Font_Format"))
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        apply();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static Spinner spinner(Quickword quickword, String[] items, int selected) {
        Spinner spinner = new Spinner(quickword, Spinner.MODE_DIALOG);
        spinner.setAdapter(new ArrayAdapter<String>(quickword, android.R.layout.simple_spinner_item, items));
        // Math.max maps a not-found -1 to the first item.
        spinner.setSelection(Math.max(0, selected));
        return spinner;
    }

    private static QOCenterFilledButtonView colorButton(Quickword quickword, String label, int color) {
        QOCenterFilledButtonView button = new QOCenterFilledButtonView(quickword);
        button.setText(ResourceHelper.getStringId(label));
        button.setFillColor(color);
        return button;
    }

    private static CheckBox check(Quickword quickword, String label, Boolean value) {
        CheckBox box = new CheckBox(quickword);
        box.setText(ResourceHelper.getStringId(label));
        // A null Boolean, for a mixed or unset value, shows as unchecked.
        box.setChecked(Boolean.TRUE.equals(value));
        return box;
    }

    /**
     * Compares ignoring case and returns -1 when the item is absent or null, since
     * equalsIgnoreCase(null) is false.
     */
    private static int indexOf(String[] items, String item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equalsIgnoreCase(item)) {
                return i;
            }
        }
        return -1;
    }

    public final void show() {
        dialog.show();
    }

    public final AlertDialog getDialog() {
        return dialog;
    }

    /** Applies what the dialog shows to the selection. */
    final void apply() {
        // The baseline is copied so it stays unchanged as the previous style handed to applyStyle.
        CharStyle style = baseline.copy();
        // The font is set only if the user moved the spinner from where it started. For example, a
        // baseline of "Georgia" starts at position 0, and leaving it there keeps Georgia rather
        // than Arial.
        if (font.getSelectedItemPosition() != Math.max(0, indexOf(FONTS, baseline.getFontName()))) {
            style.setFontName(FONTS[font.getSelectedItemPosition()]);
        }
        try {
            // Empty or malformed text, such as "" or "abc", throws and falls back to the baseline
            // size.
            style.setFontSize(Float.parseFloat(size.getText().toString()));
        } catch (NumberFormatException e) {
            style.setFontSize(baseline.getFontSize());
        }
        // These are always set explicitly, so a null baseline value left unchecked becomes FALSE.
        style.setBold(Boolean.valueOf(bold.isChecked()));
        style.setItalic(Boolean.valueOf(italic.isChecked()));
        style.setUnderlined(Boolean.valueOf(underline.isChecked()));
        // The mask strips the alpha added for the button, leaving a 24-bit RGB colour.
        style.setColor(format.textColor & 0xFFFFFF);
        style.setHighlight(format.highlightColor);
        pageControl.getEditor().applyStyle(style, baseline);
    }
}
