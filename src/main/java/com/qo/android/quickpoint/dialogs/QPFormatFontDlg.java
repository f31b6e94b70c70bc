/*
 * The constructor reads a baseline from the shape's first paragraph and its first run, fills the
 * face, size and alignment spinners and four check boxes from it, and keeps what it read;
 * fontColor, inherited from FormatColors, starts at the baseline colour. apply(), run from OK,
 * compares each control with that baseline and gathers only the differences into one
 * TextFormatOptions for quickpoint.applyTextSelection, while a changed alignment goes separately
 * to onAlignmentChanged. The face and size lists begin with an empty entry, which apply() never
 * sends.
 */
package com.qo.android.quickpoint.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.ui.QOCenterFilledButtonView;
import com.qo.android.quickpoint.Quickpoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.CharacterRun;
import org.apache.poi.xslf.usermodel.Paragraph;

import unnamed.FormatColors;
import unnamed.TextFormatOptions;

/**
 * The font dialog of the selected shape's text: typeface, size, bold, italic, underline, strike,
 * colour (the colour button opens the colour picker) and the paragraphs' alignment, shown as the
 * text's first run and paragraph have them; OK applies what was changed, as undo steps.
 */
public class QPFormatFontDlg extends FormatColors {
	static final String[] FACES = {"Arial", "Calibri", "Courier New", "Times New Roman", "Verdana"};
	/**
	 * Alignment codes in the same order as the left, center and right names of the alignment
	 * spinner.
	 */
	static final String[] ALIGNMENTS = {"l", "ctr", "r"};

	private final Quickpoint quickpoint;
	private final AlertDialog dialog;
	final Spinner face;
	final Spinner size;
	final Spinner alignment;
	final CheckBox bold;
	final CheckBox italic;
	final CheckBox underline;
	final CheckBox strike;
	private final List<String> faces;
	private final String[] sizes;
	private final CharacterRun baseline;
	private final Integer baselineColor;
	private final int baselineAlignment;

	public QPFormatFontDlg(Quickpoint quickpoint, AbstractShape shape) {
		this.quickpoint = quickpoint;
		Paragraph paragraph = shape.getParagraph(0);
		// A paragraph with no runs is given an empty one, so there is always a run to read.
		baseline = paragraph.getRuns().isEmpty() ? paragraph.addRun("") : paragraph.getRuns().get(0);
		View view = LayoutInflater.from(quickpoint).inflate(ResourceHelper.getLayoutId("dlg_format_font"), null);
		faces = new ArrayList<String>(Arrays.asList(FACES));
		// A face not in FACES is put first so the current font can be shown and kept.
		if (baseline.getFontName() != null && !faces.contains(baseline.getFontName())) {
			faces.add(0, baseline.getFontName());
		}
		// Then the empty entry goes in front; e.g. for a face X not in the list: the empty entry,
		// X, Arial, Calibri, and so on.
		faces.add(0, "");
		// No font name selects the empty entry at index 0.
		face = spinner(view, "font_face_spinner", faces.toArray(new String[faces.size()]), faces.indexOf(baseline.getFontName() == null ? "" : baseline.getFontName()));
		List<String> sizeList = new ArrayList<String>(Arrays.asList(quickpoint.getResources().getStringArray(ResourceHelper.getArrayId("font_sizes"))));
		sizeList.add(0, "");
		// The size as text: 0 gives an empty string, 18.0 gives 18, and 10.5 stays 10.5.
		String current = baseline.getFontSize() == 0 ? "" : baseline.getFontSize() == Math.round(baseline.getFontSize())
				? String.valueOf(Math.round(baseline.getFontSize())) : String.valueOf(baseline.getFontSize());
		// A size not in the resource list goes just after the empty entry; an empty size is always
		// found.
		if (!sizeList.contains(current)) {
			sizeList.add(1, current);
		}
		sizes = sizeList.toArray(new String[sizeList.size()]);
		size = spinner(view, "font_spinner", sizes, sizeList.indexOf(current));
		String[] alignmentNames = {quickpoint.getString(ResourceHelper.getStringId("left_align")),
				quickpoint.getString(ResourceHelper.getStringId("center_align")), quickpoint.getString(ResourceHelper.getStringId("right_align"))};
		// An alignment that is not l, ctr or r, null included, shows as left.
		baselineAlignment = Math.max(0, Arrays.asList(ALIGNMENTS).indexOf(paragraph.getAlignment()));
		alignment = spinner(view, "alignment_spinner", alignmentNames, baselineAlignment);
		bold = check(view, "bold_cb", baseline.isBold());
		italic = check(view, "italic_cb", baseline.isItalic());
		underline = check(view, "underline_cb", baseline.isUnderlined());
		strike = check(view, "strikethrough_cb", baseline.isStruck());
		baselineColor = baseline.getColor();
		// Starting equal to the baseline, fontColor leaves the colour alone in apply() unless it
		// is changed afterwards.
		fontColor = baselineColor;
		QOCenterFilledButtonView colorButton = (QOCenterFilledButtonView) view.findViewById(ResourceHelper.getViewId("font_color_view"));
		// With no colour, the button shows opaque black.
		colorButton.setFillColor(baselineColor == null ? 0xFF000000 : baselineColor.intValue());
		QPFormatFontDlg$4 pickColor = new QPFormatFontDlg$4();
		pickColor.owner = this;
		pickColor.colorButton = colorButton;
		colorButton.setOnClickListener(pickColor);
		dialog = new AlertDialog.Builder(quickpoint)
				.setTitle(ResourceHelper.getStringId("menu_dlg_font_format"))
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

	private Spinner spinner(View view, String id, String[] items, int selected) {
		Spinner spinner = (Spinner) view.findViewById(ResourceHelper.getViewId(id));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(quickpoint, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// An index of -1 from indexOf falls back to the first item.
		spinner.setSelection(Math.max(0, selected));
		return spinner;
	}

	private static CheckBox check(View view, String id, boolean checked) {
		CheckBox box = (CheckBox) view.findViewById(ResourceHelper.getViewId(id));
		box.setChecked(checked);
		return box;
	}

	public final AlertDialog getDialog() {
		return dialog;
	}

	public final void show() {
		dialog.show();
	}

	/** Applies the attributes that differ from what the text had (an empty face or size: unchanged). */
	final void apply() {
		TextFormatOptions options = new TextFormatOptions();
		boolean changed = false;
		// Each check box counts only where it differs from the baseline run, so untouched settings
		// are not sent.
		if (bold.isChecked() != baseline.isBold()) {
			options.bold = Boolean.valueOf(bold.isChecked());
			changed = true;
		}
		if (italic.isChecked() != baseline.isItalic()) {
			options.italic = Boolean.valueOf(italic.isChecked());
			changed = true;
		}
		if (underline.isChecked() != baseline.isUnderlined()) {
			options.underline = Boolean.valueOf(underline.isChecked());
			changed = true;
		}
		if (strike.isChecked() != baseline.isStruck()) {
			options.strikethrough = Boolean.valueOf(strike.isChecked());
			changed = true;
		}
		// The empty entry, or the face already in use, sends no face.
		String typeface = faces.get(face.getSelectedItemPosition());
		if (typeface.length() > 0 && !typeface.equals(baseline.getFontName())) {
			options.typeface = typeface;
			changed = true;
		}
		String points = sizes[size.getSelectedItemPosition()];
		// Compared as numbers, so 18 against a baseline of 18.0 is no change.
		if (points.length() > 0 && Float.parseFloat(points) != baseline.getFontSize()) {
			options.fontSize = Float.valueOf(points);
			changed = true;
		}
		// A null fontColor, with no baseline colour and none set since, sends no colour.
		if (fontColor != null && !fontColor.equals(baselineColor)) {
			options.color = fontColor;
			changed = true;
		}
		if (changed) {
			// All text changes go in one call, and none is made when nothing differs.
			quickpoint.applyTextSelection(options);
		}
		// Alignment is compared by spinner index with the baseline index; ALIGNMENTS gives the
		// code that is sent.
		if (alignment.getSelectedItemPosition() != baselineAlignment) {
			quickpoint.onAlignmentChanged(ALIGNMENTS[alignment.getSelectedItemPosition()], null);
		}
	}
}
