package com.qo.android.quicksheet.dragtoolbox.border.control;

import android.content.Context;
import android.graphics.Color;

import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.dragtoolbox.border.ui.QSBorderTabView;

import java.util.Set;

import unnamed.BorderCommand;
import unnamed.BorderLine;
import unnamed.BorderLineListener;
import unnamed.BorderSide;
import unnamed.BorderTabListener;
import unnamed.BorderTabRefresher;
import unnamed.ClearBordersListener;
import unnamed.ColorChangeListener;
import unnamed.InnerBorderListener;
import unnamed.OuterBorderListener;
import unnamed.SheetModel;
import unnamed.ToolboxHost;

/**
 * Controller for BorderTab.
 */
public class QSBorderTabControl implements BorderTabListener, BorderLineListener, InnerBorderListener, ClearBordersListener, OuterBorderListener, ColorChangeListener
{
	/**
	 * Supplies the border lines of the current selection; every handler reads them from here
	 * rather than caching them.
	 */
	private SheetModel model;

	public QSBorderTabView tabView;

	private BorderTabRefresher refresher;

	/**
	 * Creates the tab view and registers this controller as all five of its listeners, so every
	 * button, chooser and spinner action reaches one of the handlers below.
	 */
	public QSBorderTabControl(Context context, SheetModel model, ToolboxHost colorPicker, String layoutName)
	{
		this.model = model;
		tabView = new QSBorderTabView(context, colorPicker, layoutName);
		tabView.applyListener = this;
		tabView.presetListener = this;
		tabView.clearListener = this;
		tabView.styleListener = this;
		tabView.borderListener = this;
		refresher = new BorderTabRefresher(model, tabView);
	}

	/**
	 * The lines are changed in place before this runs; the command is built from that changed set,
	 * executed, and then finished. Calling finish before execute would apply nothing.
	 */
	private void applySelection(Set<BorderLine> border)
	{
		BorderCommand cmd = ActionsFactory.getInstance().createBorderCommand(border, model);
		ActionsFactory.getInstance().execute(cmd);
		cmd.finish();
	}

	/**
	 * Any position other than HORIZONTAL or VERTICAL counts as an edge, so a new position value is
	 * treated as an edge unless it is added to isInteriorBorder.
	 */
	private static boolean isEdgeBorder(BorderLine line)
	{
		return !isInteriorBorder(line);
	}

	private static boolean isInteriorBorder(BorderLine line)
	{
		return line.side == BorderSide.HORIZONTAL || line.side == BorderSide.VERTICAL;
	}

	@Override
	public final void onClearBorders()
	{
		// A null or empty selection does nothing and issues no command.
		Set<BorderLine> selection = model.getBorderState().getBorderLines();
		if (selection != null && selection.size() > 0)
		{
			for (BorderLine border : selection)
			{
				// Style 0 with color 0 is the "no border" value that the toggle handlers also
				// write.
				border.set(0, 0);
			}
			applySelection(selection);
		}
	}

	/**
	 * Pressing Outer twice with the same style and color clears the edges. Any edge line that
	 * differs in style or color makes this call apply the style instead.
	 */
	@Override
	public final void onOuterBorders(int style, int color)
	{
		Set<BorderLine> selection = model.getBorderState().getBorderLines();
		if (selection != null && selection.size() > 0)
		{
			// If all lines are already the selected style then unset style to indicate
			// that it will be turned off.
			boolean unset = true;
			for (BorderLine border : selection)
			{
				if (isEdgeBorder(border) && border.style != style)
				{
					unset = false;
					break;
				}
			}
			if (unset)
			{
				// Only unset style if all lines are already the selected color.
				for (BorderLine border : selection)
				{
					if (isEdgeBorder(border) && border.color != color)
					{
						unset = false;
						break;
					}
				}
				if (unset)
				{
					// Only the style is reset; the color is still written, so cleared lines keep
					// the chosen color.
					style = 0;
				}
			}

			for (BorderLine border : selection)
			{
				// Apply border to edge borders, but not interior borders.
				if (isEdgeBorder(border))
				{
					border.set(style, color);
				}
			}
			applySelection(selection);
		}
	}

	@Override
	public final void onColorChanged(int r, int g, int b)
	{
		QSBorderTabView view = tabView;
		int rgb = Color.rgb(r, g, b);
		view.chooserView.lineColor = rgb;
		view.colorButton.setColor(rgb);
	}

	@Override
	public final void onSelectionChanged()
	{
		if (model.getActiveSheet() != null)
		{
			refresh();
		}
	}

	/**
	 * Mirrors onOuterBorders but acts on HORIZONTAL and VERTICAL lines only. If the selection has
	 * no interior lines, unset stays true and nothing changes except a command being issued.
	 */
	@Override
	public final void onInnerBorders(int style, int color)
	{
		Set<BorderLine> selection = model.getBorderState().getBorderLines();
		if (selection != null && selection.size() > 0)
		{
			// If all lines are already the selected style then unset style to indicate
			// that it will be turned off.
			boolean unset = true;
			for (BorderLine border : selection)
			{
				if (isInteriorBorder(border) && border.style != style)
				{
					unset = false;
					break;
				}
			}
			if (unset)
			{
				// Only unset style if all lines are already the selected color.
				for (BorderLine border : selection)
				{
					if (isInteriorBorder(border) && border.color != color)
					{
						unset = false;
						break;
					}
				}
				if (unset)
				{
					style = 0;
				}
			}

			for (BorderLine border : selection)
			{
				// Apply border to interior borders, but not edge borders.
				if (isInteriorBorder(border))
				{
					border.set(style, color);
				}
			}
			applySelection(selection);
		}
	}

	@Override
	public final void onBorderLineToggled(int id, int style, int color)
	{
		// Unlike the other handlers, selection is iterated before its null check, so a null set
		// with a known id throws here.
		Set<BorderLine> selection = model.getBorderState().getBorderLines();
		// Map the chooser's line id to a border position.
		BorderSide position = null;
		// Ids without a mapping leave position null, so the call is a no-op.
		if (id == 7)
		{
			position = BorderSide.TOP;
		}
		else if (id == 11)
		{
			position = BorderSide.BOTTOM;
		}
		else if (id == 13)
		{
			position = BorderSide.LEFT;
		}
		else if (id == 17)
		{
			position = BorderSide.RIGHT;
		}
		else if (id == 23)
		{
			position = BorderSide.HORIZONTAL;
		}
		else if (id == 29)
		{
			position = BorderSide.VERTICAL;
		}

		BorderLine borderLine = null;
		if (position != null)
		{
			for (BorderLine border : selection)
			{
				if (border.side == position)
				{
					// Only the first line with a matching position is toggled.
					borderLine = border;
					break;
				}
			}
		}

		if (selection != null && selection.size() > 0 && borderLine != null)
		{
			// Turn off style if specified style and color equals current
			// border style and color.
			if (borderLine.style == style && borderLine.color == color)
			{
				borderLine.set(0, 0);
			}
			else
			{
				borderLine.set(style, color);
			}
			applySelection(selection);
		}
	}

	public final void refresh()
	{
		// Posting to the view's queue defers the refresh until the UI thread runs it, so it is
		// safe to call from selection callbacks.
		refresher.view.post(refresher);
	}
}
