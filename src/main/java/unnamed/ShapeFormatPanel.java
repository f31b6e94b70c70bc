/*
 * Builds the shape tab of the toolbox, with a fill color button and a no-fill button, and forwards
 * colors to shapeListener. The panel registers itself as the color picker's listener and starts
 * disabled. shape and shapeListener must be set from outside before the buttons are used:
 * FillColorClickListener reads shape, while onColorChanged and NoFillClickListener write through
 * shapeListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qo.android.quickcommon.ui.ColorButton;

import org.apache.poi.xslf.usermodel.Frame;

public final class ShapeFormatPanel implements ColorSelectionListener {

	LinearLayout container;
	public ColorButton fillColorButton;
	private Button noFillButton;

	public ShapeActionHandler shapeListener;

	private Context context;
	private View view;
	public ToolboxListener colorPickerHost;
	public Frame shape;

	public ShapeFormatPanel(Context context, ToolboxListener toolbox) {
		this.context = context;
		this.colorPickerHost = toolbox;
		colorPickerHost.setColorListener(ShapeFormatPanel.this);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		buildView();
		setEnabledState(false);
	}

	public final void buildView() {
		view = LayoutInflater.from(context).inflate(ResourceResolver.getLayoutId("tab_sm_shape_format"), null);
		fillColorButton = (ColorButton) view.findViewById(ResourceResolver.getViewId("button_shape_fill"));
		noFillButton = (Button) view.findViewById(ResourceResolver.getViewId("button_shape_no_fill"));

		fillColorButton.refreshDrawableState();

		fillColorButton.setOnClickListener(new FillColorClickListener(ShapeFormatPanel.this));
		noFillButton.setOnClickListener(new NoFillClickListener(ShapeFormatPanel.this));
		// Adds to the container without clearing it; resetPanels removes the old views before
		// calling this again.
		container.addView(view);
	}

	@Override
	public final void onColorChanged(int r, int g, int b) {
		// The picker's components become one opaque color, which is shown on the button and
		// applied to the shape.
		int color = Color.rgb(r, g, b);
		fillColorButton.setColor(color);
		shapeListener.applyAction(color);
	}
	
	public final void setEnabledState(boolean les_enabledLayout) {
		// Acts only on a change. Disabling refreshes an open picker and blanks the button with
		// Color.TRANSPARENT.
		if (fillColorButton.isEnabled() != les_enabledLayout) {
			if (!les_enabledLayout && ((ToolboxListener)colorPickerHost).isPickerShown()) {
				((ToolboxListener)colorPickerHost).refresh();
			}
			fillColorButton.setEnabled(les_enabledLayout);
			if (!les_enabledLayout)
				fillColorButton.setColor(Color.TRANSPARENT);
			noFillButton.setEnabled(les_enabledLayout);
		}
	};

}
