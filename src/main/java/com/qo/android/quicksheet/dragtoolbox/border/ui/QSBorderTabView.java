/*
 * Builds the border tab from a named layout and wires its controls: a colour button that opens the
 * host's colour picker, a style spinner, a line chooser, and outer, inner and none buttons. Each
 * button first updates the chooser's own preview and redraws it. It then hands the spinner's style
 * and the button's colour to its listener field. Those fields must be assigned before any click,
 * because the handlers call them without null checks.
 */
package com.qo.android.quicksheet.dragtoolbox.border.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.ui.ColorButton;
import com.qo.android.quicksheet.dialogs.border.BordersChooser;
import com.qo.android.quicksheet.dialogs.border.BordersSpinner;

import java.util.LinkedList;

import unnamed.BorderChooserListener;
import unnamed.BorderLineListener;
import unnamed.BorderSpinnerHandler;
import unnamed.BorderTabListener;
import unnamed.LineArea;
import unnamed.ClearBordersListener;
import unnamed.ColorPickerMode;
import unnamed.ColorPickerModeListener;
import unnamed.ColorPickerOpenListener;
import unnamed.InnerBorderListener;
import unnamed.OuterBorderListener;
import unnamed.ToolboxHost;

/**
 * QuickSheet Border Tab View.
 */
public class QSBorderTabView extends FrameLayout implements ColorPickerModeListener
{
	public int borderStyle;

	public View innerButton;

	public BorderTabListener borderListener;

	public BorderLineListener styleListener;

	public InnerBorderListener presetListener;

	public ClearBordersListener clearListener;

	public OuterBorderListener applyListener;

	public ColorButton colorButton;

	public BordersChooser chooserView;

	public BordersSpinner borderSpinner;

	public LinkedList pickerListeners;

	public int lineWeight;

	private View outerButton;

	private View noneButton;

	/**
	 * Mode passed to the picker when it opens; it changes only while this tab is visible.
	 */
	ColorPickerMode pickerMode = ColorPickerMode.PALETTE_MODE;

	private Context context;

	ToolboxHost colorPicker;

	private String layoutName;

	public QSBorderTabView(Context context, ToolboxHost colorPicker, String layoutName)
	{
		super(context);
		this.context = context;
		this.colorPicker = colorPicker;
		this.layoutName = layoutName;
		initViews();
	}

	public final void initViews()
	{
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the layout named at construction into this frame. Every id looked up below by
        // name must exist in that layout, because each result is used without a null check.
        inflater.inflate(ResourceHelper.getLayoutId(layoutName), this);

		colorButton = (ColorButton) findViewById(ResourceHelper.getViewId("qs_border_color_button"));
        colorButton.setColor(Color.BLACK);
		colorButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (colorPicker != null)
				{
					// The mode is set before showing. The current colour is then pushed without
					// notification, so opening the picker does not send a colour change back.
					colorPicker.setColorPickerMode(pickerMode);
					colorPicker.showColorPicker();
					colorPicker.setColorPickerSelectedColorNoNotify(colorButton.getColor());
					if (pickerListeners != null)
					{
						// Elements of the raw list are cast, so each must implement
						// ColorPickerOpenListener.
						for (Object listener : pickerListeners)
						{
							((ColorPickerOpenListener) listener).onColorPickerOpened();
						}
					}
				}
			}
		});

		borderSpinner = (BordersSpinner) findViewById(ResourceHelper.getViewId("qs_border_list_button"));
		borderSpinner.selectionHandler = new BorderSpinnerHandler(this);

		chooserView = (BordersChooser) findViewById(ResourceHelper.getViewId("qs_border_chooser_view"));
		chooserView.changeListener = new BorderChooserListener()
		{
			public final void onBorderChosen(int id)
			{
				// A tap on one chooser line forwards its id with the spinner's current style and
				// the button's colour.
				styleListener.onBorderLineToggled(id, borderSpinner.getSelectedStyle(), colorButton.getColor());
			}
		};

		outerButton = findViewById(ResourceHelper.getViewId("btn_outer"));
		outerButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				BordersChooser chooser = chooserView;
				int style = chooser.lineStyle;

				// If all outer lines already have the chosen style and color, turn them off.
				boolean unset = true;
				// Toggle test across both line lists: unset stays true only if every outer line
				// matches chooser.lineStyle and every outer line then matches chooser.lineColor.
				// For example, with lineStyle 2 and all outer lines already at style 2 in that
				// colour, newStyle becomes 0 and they are cleared; a single line at style 1 keeps
				// 2. If the lists hold no outer lines, unset stays true.
				for (LineArea line : chooser.primaryLines)
				{
					if (BordersChooser.isOuterLine(line) && line.style != style)
					{
						unset = false;
						break;
					}
				}
				if (unset)
				{
					for (LineArea line : chooser.secondaryLines)
					{
						if (BordersChooser.isOuterLine(line) && line.style != style)
						{
							unset = false;
							break;
						}
					}
				}
				if (unset)
				{
					int color = chooser.lineColor;
					for (LineArea line : chooser.primaryLines)
					{
						if (BordersChooser.isOuterLine(line) && line.color != color)
						{
							unset = false;
							break;
						}
					}
					if (unset)
					{
						for (LineArea line : chooser.secondaryLines)
						{
							if (BordersChooser.isOuterLine(line) && line.color != color)
							{
								unset = false;
								break;
							}
						}
					}
				}
				int newStyle = unset ? 0 : chooser.lineStyle;

				for (LineArea line : chooser.primaryLines)
				{
					if (BordersChooser.isOuterLine(line))
					{
						// Colour is written even when clearing, so a cleared line keeps the
						// chooser colour.
						line.set(newStyle, chooser.lineColor);
					}
				}
				for (LineArea line : chooser.secondaryLines)
				{
					if (BordersChooser.isOuterLine(line))
					{
						line.set(newStyle, chooser.lineColor);
					}
				}
				chooser.refresh();
				// The listener receives the spinner's style and the button's colour rather than
				// newStyle, so it runs its own all-match test on the model.
				applyListener.onOuterBorders(borderSpinner.getSelectedStyle(), colorButton.getColor());
			}
		});

		innerButton = findViewById(ResourceHelper.getViewId("btn_inner"));
		innerButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				BordersChooser chooser = chooserView;
				int style = chooser.lineStyle;

				// If all inner lines already have the chosen style and color, turn them off.
				boolean unset = true;
				// Same toggle test as the outer button, limited to lines that
				// BordersChooser.isInnerLine accepts.
				for (LineArea line : chooser.primaryLines)
				{
					if (BordersChooser.isInnerLine(line) && line.style != style)
					{
						unset = false;
						break;
					}
				}
				if (unset)
				{
					for (LineArea line : chooser.secondaryLines)
					{
						if (BordersChooser.isInnerLine(line) && line.style != style)
						{
							unset = false;
							break;
						}
					}
				}
				if (unset)
				{
					int color = chooser.lineColor;
					for (LineArea line : chooser.primaryLines)
					{
						if (BordersChooser.isInnerLine(line) && line.color != color)
						{
							unset = false;
							break;
						}
					}
					if (unset)
					{
						for (LineArea line : chooser.secondaryLines)
						{
							if (BordersChooser.isInnerLine(line) && line.color != color)
							{
								unset = false;
								break;
							}
						}
					}
				}
				int newStyle = unset ? 0 : chooser.lineStyle;

				for (LineArea line : chooser.primaryLines)
				{
					if (BordersChooser.isInnerLine(line))
					{
						line.set(newStyle, chooser.lineColor);
					}
				}
				for (LineArea line : chooser.secondaryLines)
				{
					if (BordersChooser.isInnerLine(line))
					{
						line.set(newStyle, chooser.lineColor);
					}
				}
				chooser.refresh();
				presetListener.onInnerBorders(borderSpinner.getSelectedStyle(), colorButton.getColor());
			}
		});

		noneButton = findViewById(ResourceHelper.getViewId("btn_none"));
		noneButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				BordersChooser chooser = chooserView;
				// Only styles are zeroed; each line's colour is left as it was.
				for (LineArea line : chooser.primaryLines)
				{
					line.style = 0;
				}
				for (LineArea line : chooser.secondaryLines)
				{
					line.style = 0;
				}
				chooser.refresh();
				// The model change is left to the listener, which resets style and colour on every
				// selected line.
				clearListener.onClearBorders();
			}
		});

		// Registration dereferences the host, so the constructor needs a non-null ToolboxHost.
		colorPicker.addColorPickerModeChangeListener(this);
	}

	@Override
	public final void onColorPickerModeChanged(ColorPickerMode mode)
	{
		// While the tab is hidden, the change is ignored and pickerMode keeps its old value. When
		// visible, the picker is resynced to the button's colour without notification and the view
		// is redrawn.
		if (getVisibility() == View.VISIBLE)
		{
			this.pickerMode = mode;
			if (colorButton != null && colorPicker != null)
			{
				colorPicker.setColorPickerSelectedColorNoNotify(colorButton.getColor());
			}
			postInvalidate();
		}
	}

}
