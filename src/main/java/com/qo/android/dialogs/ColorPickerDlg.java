/*
 * Color dialog that shows a QOColorPicker started at initialColor, titled with the "pick_color"
 * string unless a title is given. A recent-colors grid is wired to RecentColorsAdapter and
 * RecentColorsListener but hidden, so only the picker is visible.
 */
package com.qo.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.toolbox.QOColorPicker;

import unnamed.ColorPickerCallback;
import unnamed.ColorSelectionListener;
import unnamed.DialogHelper;
import unnamed.RecentColorsListener;

public class ColorPickerDlg extends Dialog
  implements ColorSelectionListener
{
  public ColorPickerCallback callback;
  private int initialColor;
  private String title;

  public ColorPickerDlg(Context context, ColorPickerCallback callback, int initialColor)
  {
    this(context, callback, initialColor, context.getString(ResourceHelper.getStringId("pick_color")));
  }

  public ColorPickerDlg(Context context, ColorPickerCallback callback, int initialColor, String title)
  {
    super(context);
    this.callback = callback;
    this.initialColor = initialColor;
    this.title = title;
  }

  public final void onColorSelected(int color)
  {
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The layout must contain color_gridview and color_pickerview, because findViewById returns
    // null for a missing id and the next call on it throws.
    setContentView(ResourceHelper.getLayoutId("color_view"));
    setTitle(title);

    GridView gridView = (GridView)findViewById(ResourceHelper.getViewId("color_gridview"));
    RecentColorsAdapter colorAdapter = new RecentColorsAdapter(getContext());
    final RecentColorsListener listener = new RecentColorsListener(this, colorAdapter);
    // The adapter and its listener refer to each other, so the listener is attached after both
    // exist.
    colorAdapter.listener = listener;
    gridView.setAdapter(colorAdapter);
    gridView.setOnItemClickListener(new ColorPickerDlg$2(this));
    // GONE also removes the grid from layout, so the picker takes the space.
    gridView.setVisibility(View.GONE);
    ((QOColorPicker)findViewById(ResourceHelper.getViewId("color_pickerview"))).init(getContext(), new DialogHelper(this), initialColor);
  }
}
