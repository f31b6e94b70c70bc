/*
 * Shared base of the character-format toolbox tabs. A subclass supplies the layout through
 * createContentView. It must call initialize before buildViews, which builds on the context.
 * showStyle fills the controls and rebuilds styleState from the selection. A colour pick updates
 * the button and styleState, then sends the listener a fresh state that carries only the colour.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.ui.ColorButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * A toolbox tab of character format: bold, italic, underline, strike, the face and size fields
 * (a tap lists the choices) and the colour button (a tap opens the toolbox's colour picker). A
 * change goes to the style listener as a state holding only what changed; styleState keeps what
 * the tab shows.
 */
public abstract class BaseFormatPanel implements ColorSelectionListener {
	/**
	 * Default face names, copied into the mutable fontFaces by initialize.
	 */
	static final String[] FACES = {"Arial", "Calibri", "Courier New", "Times New Roman", "Verdana"};

	public Context context;
	public LinearLayout container;
	public ToolboxHost colorPicker;
	public CheckBox boldCheckBox;
	public CheckBox italicCheckBox;
	public CheckBox underlineCheckBox;
	public CheckBox strikeCheckBox;
	public TextView fontFaceField;
	public TextView fontSizeField;
	public ColorButton colorView;
	public Collection fontFaces;
	public String[] fontSizes;
	public FontStyleState styleState = new FontStyleState();
	public FontStyleListener styleListener;

	protected final void initialize(Context context, ToolboxHost colorPicker) {
		this.context = context;
		this.colorPicker = colorPicker;
		fontFaces = new ArrayList(Arrays.asList(FACES));
		fontSizes = context.getResources().getStringArray(ResourceHelper.getArrayId("font_sizes"));
	}

	/**
	 * Reads context, so initialize must have run first.
	 */
	protected final void buildViews() {
		container = new LinearLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The subclass's layout must contain every id looked up below; findViewById leaves the
		// field null for an id it lacks.
		View view = createContentView();
		boldCheckBox = (CheckBox) view.findViewById(ResourceHelper.getViewId("button_font_bold"));
		italicCheckBox = (CheckBox) view.findViewById(ResourceHelper.getViewId("button_font_italic"));
		underlineCheckBox = (CheckBox) view.findViewById(ResourceHelper.getViewId("button_font_underline"));
		strikeCheckBox = (CheckBox) view.findViewById(ResourceHelper.getViewId("button_font_striketrough"));
		fontFaceField = (TextView) view.findViewById(ResourceHelper.getViewId("button_font_name"));
		fontSizeField = (TextView) view.findViewById(ResourceHelper.getViewId("button_font_size"));
		colorView = (ColorButton) view.findViewById(ResourceHelper.getViewId("button_font_color"));
		container.addView(view);
	}

	protected abstract View createContentView();

	public static FontStyleState newStyleState() {
		return new FontStyleState();
	}

	/** The place of a text in a list, -1 when it is not there. */
	public static int findIndex(String[] items, String text) {
		// The match is exact and case-sensitive: finding "12" in {"10", "12", "14"} gives 1.
		return Arrays.asList(items).indexOf(text);
	}

	/** Puts the size shown in the size field among the listed sizes, in the order of their values. */
	public static void addCustomFontSize(BaseFormatPanel tab) {
		List sizes = new ArrayList(Arrays.asList(tab.fontSizes));
		// The field must hold a number, because an empty or non-numeric text makes the sort's
		// parseDouble throw NumberFormatException. For example, sizes {"10", "12"} plus "11"
		// become {"10", "11", "12"}, and a size already listed is added a second time.
		sizes.add(tab.fontSizeField.getText().toString());
		// Sorted by numeric value, not as text, so "8" comes before "10".
		java.util.Collections.sort(sizes, new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				return Double.compare(Double.parseDouble((String) a), Double.parseDouble((String) b));
			}
		});
		tab.fontSizes = (String[]) sizes.toArray(new String[sizes.size()]);
	}

	/** Shows the format of the selected text (a null face or size shows empty). */
	public final void showStyle(boolean bold, boolean italic, boolean underline, boolean strike, String face, float size, int color) {
		boldCheckBox.setChecked(bold);
		italicCheckBox.setChecked(italic);
		underlineCheckBox.setChecked(underline);
		strikeCheckBox.setChecked(strike);
		fontFaceField.setText(face == null ? "" : face);
		// Sizes are rounded for display: 10.5 shows as "11", and a size of zero or less shows as
		// empty.
		fontSizeField.setText(size <= 0 ? "" : String.valueOf(Math.round(size)));
		colorView.setColor(color);
		// A fresh state replaces the old one, so nothing from an earlier selection remains. The
		// size is not put in it.
		styleState = newStyleState();
		styleState.bold = Boolean.valueOf(bold);
		styleState.italic = Boolean.valueOf(italic);
		styleState.underline = Boolean.valueOf(underline);
		styleState.strike = Boolean.valueOf(strike);
		styleState.face = face;
		styleState.color = Integer.valueOf(color);
	}

	/** The colour picked in the toolbox's picker: shown on the colour button and applied. */
	@Override
	public void onColorSelected(int color) {
		colorView.setColor(color);
		// styleState keeps the full shown format, while the listener gets a new state with only
		// the colour set, so nothing else is changed.
		styleState.color = Integer.valueOf(color);
		FontStyleState state = newStyleState();
		state.color = Integer.valueOf(color);
		// styleListener must be set before a colour is picked, because this call is not guarded
		// against null.
		styleListener.onStyleChanged(state);
	}
}
