/*
 * Color dialog with three views (a palette grid, a custom QOColorPicker and a recent-colors grid)
 * switched by three CheckBoxes that act as tabs. The tab listeners set mode and call
 * updateVisibility. The four most recent colors persist in the "recent_colors" SharedPreferences
 * under keys recent0 to recent3, with the newest first. A chosen color reaches the
 * ColorSelectionListener given to the constructor through addRecentColor or selectRecentColor,
 * which then dismiss the dialog.
 */
package com.qo.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.toolbox.QOColorPicker;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorPickerDlg2Listener;
import unnamed.ColorSelectionListener;
import unnamed.PaletteSelectionListener;
import unnamed.RecentSelectionListener;

public class ColorPickerDlg2 extends Dialog implements ColorSelectionListener {
	private int initialColor;
	private String title;
	private QOColorPicker colorPicker;
	private GridView paletteGrid;
	private GridView recentGrid;

	private CheckBox paletteButton;
	private CheckBox moreButton;
	private CheckBox recentButton;

	/**
	 * Selected tab: 0 is the palette grid, 1 the custom picker and 2 the recent grid. It is
	 * package-private so the tab listeners can set it.
	 */
	int mode = 0;

	private ColorSelectionListener listener;

	public ColorPickerDlg2(Context context, ColorSelectionListener listener,
			int initialColor) {
		this(context, listener, initialColor, context
				.getString(ResourceHelper.getStringId("pick_color")));
	}

	public ColorPickerDlg2(Context context, ColorSelectionListener listener,
			int initialColor, String title) {
		super(context);
		this.listener = listener;
		this.initialColor = initialColor;
		this.title = title;
	}

	/**
	 * Records color as the newest recent color and reports it. When the color is already among the
	 * four stored colors, it hands the color to selectRecentColor with its position. Color 0
	 * (Color.TRANSPARENT) is ignored entirely: nothing is stored, reported or dismissed.
	 */
	public static void addRecentColor(ColorPickerDlg2 dialog, int color) {
		if (color != 0) {
			int recent0 = 0;
			int recent1 = 0;
			int recent2 = 0;
			int recent3 = 0;
			List recentColors = new ArrayList();
			SharedPreferences prefs = dialog.getContext()
					.getSharedPreferences("recent_colors", Context.MODE_PRIVATE);
			// Missing entries read as black, so with no history black counts as present at
			// position 0, and picking black goes to selectRecentColor(color, 0).
			recent0 = prefs.getInt("recent0", Color.BLACK);
			recent1 = prefs.getInt("recent1", Color.BLACK);
			recent2 = prefs.getInt("recent2", Color.BLACK);
			recent3 = prefs.getInt("recent3", Color.BLACK);
			if ((recent0 != color) && (recent1 != color) && (recent2 != color) && (recent3 != color)) {
				int n;
				// Puts the new color in front and drops the oldest: stored [A, B, C, D] plus E
				// becomes [E, A, B, C].
				recentColors.add(Integer.valueOf(color));
				recentColors.add(Integer.valueOf(recent0));
				recentColors.add(Integer.valueOf(recent1));
				recentColors.add(Integer.valueOf(recent2));
				SharedPreferences.Editor editor = prefs.edit();
				for (n = 0; n < 4; n++)
					editor.putInt("recent" + n,
							((Integer) recentColors.get(n)).intValue());
				// commit writes synchronously, so the history is saved before the listener is
				// told.
				editor.commit();
				dialog.listener.onColorSelected(color);
				dialog.dismiss();
			} else {
				if (color == recent0) {
					dialog.selectRecentColor(color, 0);
				} else {
					if (color == recent1) {
						dialog.selectRecentColor(color, 1);
					} else {
						if (color == recent2) {
							dialog.selectRecentColor(color, 2);
						} else {
							if (color == recent3) {
								dialog.selectRecentColor(color, 3);
							} else {
								dialog.selectRecentColor(color, 0);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Shows one of the three views and checks the matching CheckBox, so the boxes behave like
	 * tabs. Any other mode leaves everything unchanged. It needs the views found in onCreate
	 * first.
	 */
	protected final void updateVisibility() {
		switch (mode) {
		default:
			break;
		case 2:
			paletteGrid.setVisibility(View.INVISIBLE);
			recentGrid.setVisibility(View.VISIBLE);
			colorPicker.setVisibility(View.INVISIBLE);
			paletteButton.setChecked(false);
			moreButton.setChecked(false);
			recentButton.setChecked(true);
			break;
		case 0:
			paletteGrid.setVisibility(View.VISIBLE);
			recentGrid.setVisibility(View.INVISIBLE);
			colorPicker.setVisibility(View.INVISIBLE);
			paletteButton.setChecked(true);
			moreButton.setChecked(false);
			recentButton.setChecked(false);
			break;
		case 1:
			paletteGrid.setVisibility(View.INVISIBLE);
			recentGrid.setVisibility(View.INVISIBLE);
			colorPicker.setVisibility(View.VISIBLE);
			paletteButton.setChecked(false);
			moreButton.setChecked(true);
			recentButton.setChecked(false);
		}
	}

	public final void onColorSelected(int color) {
	}

	// moves the recent color at the given position to the front of the list
	public final void selectRecentColor(int color, int order) {
		// order must be 0–3. The value moved to the front is the stored one at order, not the
		// color argument, which only goes to the listener. Stored [A, B, C, D] with order 2
		// becomes [C, A, B, D]: the first loop re-adds A and B, and the second adds D.
		if (color != 0) {
			int[] recents = new int[4];
			List recentColors = new ArrayList();
			SharedPreferences prefs = getContext().getSharedPreferences(
					"recent_colors", Context.MODE_PRIVATE);
			for (int i = 0; i < 4; i++)
				recents[i] = prefs.getInt("recent" + i,
						Color.BLACK);
			recentColors.add(Integer.valueOf(recents[order]));
			for (int i = 1; i <= order; i++)
				recentColors.add(Integer.valueOf(recents[(i - 1)]));
			for (int i = order + 1; i <= 3; i++)
				recentColors.add(Integer.valueOf(recents[i]));
			SharedPreferences.Editor edit = prefs.edit();
			for (int i = 0; i < 4; i++) {
				edit.putInt("recent" + i,
						((Integer) recentColors.get(i)).intValue());
			}
			edit.commit();
		}
		// Color 0 skips the reorder but, unlike in addRecentColor, still reaches the listener and
		// dismisses the dialog.
		listener.onColorSelected(color);
		dismiss();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain all six views looked up below, because findViewById returns null
		// for a missing id and the next call on it throws.
		setContentView(ResourceHelper.getLayoutId("color_view2"));
		setTitle(title);

		paletteGrid = ((GridView) findViewById(ResourceHelper
				.getViewId("color_gridview")));
		PaletteAdapter paletteAdapter = new PaletteAdapter(getContext());
		// The adapter and its selection listener refer to each other, so the listener is set after
		// the adapter exists.
		paletteAdapter
				.setListener(new PaletteSelectionListener(this,
						paletteAdapter));
		paletteGrid.setAdapter(paletteAdapter);
		paletteGrid.setOnItemClickListener(new ColorPickerDlg2$2(this));
		recentGrid = ((GridView) findViewById(ResourceHelper
				.getViewId("recent_color_gridview")));
		RecentColorsAdapter recentAdapter = new RecentColorsAdapter(
				getContext());
		recentAdapter.listener = new RecentSelectionListener(this,
				recentAdapter);
		recentGrid.setAdapter(recentAdapter);
		recentGrid.setOnItemClickListener(new ColorPickerDlg2$4(this));
		colorPicker = ((QOColorPicker) findViewById(ResourceHelper
				.getViewId("color_pickerview")));
		colorPicker.init(getContext(), new ColorPickerDlg2Listener(this), 0);
		paletteButton = ((CheckBox) findViewById(ResourceHelper
				.getViewId("palette_button")));
		paletteButton.setOnClickListener(new ColorPickerDlg2$6(this));
		moreButton = ((CheckBox) findViewById(ResourceHelper
				.getViewId("more_button")));
		moreButton.setOnClickListener(new ColorPickerDlg2$7(this));
		recentButton = ((CheckBox) findViewById(ResourceHelper
				.getViewId("recent_button")));
		recentButton.setOnClickListener(new ColorPickerDlg2$8(this));
		// Runs last because it dereferences every view found above. mode is 0 on first creation,
		// so the palette shows first.
		updateVisibility();
	}
}
