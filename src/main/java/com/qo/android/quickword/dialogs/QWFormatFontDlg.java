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

import org.apache.poi.xwpf.usermodel.XCharacterProperties;

import unnamed.CharStyle;

/**
 * The font dialog: font, size, bold, italic, underline, text colour and highlight of the selected
 * text (or of the word at the cursor); OK applies the changed ones as one undo step.
 */
public class QWFormatFontDlg {

    static final String[] FONTS = {"Arial", "Calibri", "Times New Roman", "Courier New", "Verdana"};
    static final String[] COLOR_NAMES = XCharacterProperties.HIGHLIGHT_NAMES;
    static final int[] COLORS = XCharacterProperties.HIGHLIGHT_COLORS;

    private final PageControl pageControl;
    private final AlertDialog dialog;
    final Spinner font;
    final EditText size;
    final CheckBox bold;
    final CheckBox italic;
    final CheckBox underline;
    final Spinner color;
    final Spinner highlight;
    private final CharStyle baseline;

    public QWFormatFontDlg(Quickword quickword, PageControl pageControl) {
        this.pageControl = pageControl;
        baseline = pageControl.getEditor().getSelectionStyle();
        LinearLayout view = new LinearLayout(quickword);
        view.setOrientation(LinearLayout.VERTICAL);
        font = spinner(quickword, FONTS, indexOf(FONTS, baseline.getFontName()));
        view.addView(font);
        size = new EditText(quickword);
        size.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        size.setText(String.valueOf(Math.round(baseline.getFontSize())));
        view.addView(size);
        bold = check(quickword, "bold", baseline.getBold());
        italic = check(quickword, "italic", baseline.getItalic());
        underline = check(quickword, "underline", baseline.getUnderlined());
        view.addView(bold);
        view.addView(italic);
        view.addView(underline);
        String[] colors = new String[COLOR_NAMES.length + 1];
        colors[0] = quickword.getString(ResourceHelper.getStringId("auto"));
        System.arraycopy(COLOR_NAMES, 0, colors, 1, COLOR_NAMES.length);
        color = spinner(quickword, colors, colorIndex(baseline.getColor()));
        highlight = spinner(quickword, colors, colorIndex(baseline.getHighlight()));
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
        spinner.setSelection(Math.max(0, selected));
        return spinner;
    }

    private static CheckBox check(Quickword quickword, String label, Boolean value) {
        CheckBox box = new CheckBox(quickword);
        box.setText(ResourceHelper.getStringId(label));
        box.setChecked(Boolean.TRUE.equals(value));
        return box;
    }

    private static int indexOf(String[] items, String item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equalsIgnoreCase(item)) {
                return i;
            }
        }
        return 0;
    }

    /** 0 for no colour, else 1 + the index of the named colour. */
    private static int colorIndex(int rgb) {
        for (int i = 0; i < COLORS.length; i++) {
            if (rgb != 0 && COLORS[i] == (rgb & 0xFFFFFF)) {
                return i + 1;
            }
        }
        return 0;
    }

    public final void show() {
        dialog.show();
    }

    public final AlertDialog getDialog() {
        return dialog;
    }

    /** Applies what the dialog shows to the selection. */
    final void apply() {
        CharStyle style = baseline.copy();
        style.setFontName(FONTS[font.getSelectedItemPosition()]);
        try {
            style.setFontSize(Float.parseFloat(size.getText().toString()));
        } catch (NumberFormatException e) {
            style.setFontSize(baseline.getFontSize());
        }
        style.setBold(Boolean.valueOf(bold.isChecked()));
        style.setItalic(Boolean.valueOf(italic.isChecked()));
        style.setUnderlined(Boolean.valueOf(underline.isChecked()));
        int c = color.getSelectedItemPosition();
        style.setColor(c == 0 ? 0 : 0xFF000000 | COLORS[c - 1]);
        int h = highlight.getSelectedItemPosition();
        style.setHighlight(h == 0 ? 0 : 0xFF000000 | COLORS[h - 1]);
        pageControl.getEditor().applyStyle(style, baseline);
    }
}
