/*
 * Builds the shape toolbox tab from the tab_sm_shape_format layout inside a full-size LinearLayout
 * and wires its fill and no-fill buttons. setShape enables or disables both buttons and shows the
 * shape's fill. A colour chosen through onColorSelected, or the no-fill mode, is passed to
 * fillListener. Nothing is applied while shape or fillListener is null.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.ui.ColorButton;
import com.qo.android.quickpoint.smtoolbox.ShapeFormatTab$1;

import org.apache.poi.xslf.usermodel.AbstractShape;

/**
 * The toolbox tab of the selected shape: its fill colour button opens the toolbox's colour
 * picker, and the colour picked fills the shape. Disabled while no shape is selected.
 */
public final class ShapeFormatTab implements ColorSelectionListener {
	public LinearLayout container;
	public AbstractShape shape;
	public ToolboxHost colorPicker;
	public ColorButton colorView;
	private View noFillView;
	/**
	 * Set by the owner after construction; until then picks only recolour the button.
	 */
	public ShapeFillListener fillListener;
	/** The tab's fill: mode 0 (the no-fill button) takes the shape's fill away. */
	public final FillWidget fillWidget = new FillWidget();

	/**
	 * Only mode 0 has an effect: it sends Color.TRANSPARENT. Any other mode is ignored.
	 */
	public final class FillWidget {
		public void setFillMode(int mode) {
			if (mode == 0 && shape != null && fillListener != null) {
				fillListener.onFillColorChanged(android.graphics.Color.TRANSPARENT);
			}
		}
	}

	public ShapeFormatTab(Context context, ToolboxHost colorPicker) {
		this.colorPicker = colorPicker;
		container = new LinearLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("tab_sm_shape_format"), null);
		colorView = (ColorButton) view.findViewById(ResourceHelper.getViewId("button_shape_fill"));
		colorView.setOnClickListener(new ShapeFormatTab$1(this));
		noFillView = view.findViewById(ResourceHelper.getViewId("button_shape_no_fill"));
		noFillView.setOnClickListener(new com.qo.android.quickpoint.smtoolbox.ShapeFormatTab$2(this));
		container.addView(view);
		// The tab starts disabled, with no shape.
		setShape(null);
	}

	/** The shape the tab formats (null: none, the tab is disabled); its fill shows on the button. */
	public final void setShape(AbstractShape shape) {
		this.shape = shape;
		colorView.setEnabled(shape != null);
		noFillView.setEnabled(shape != null);
		// A shape without a fill colour leaves the button showing whatever colour it had before.
		if (shape != null && shape.getFillColor() != null) {
			colorView.setColor(shape.getFillColor().intValue());
		}
	}

	@Override
	public void onColorSelected(int color) {
		// The button is recoloured even when no shape is selected.
		colorView.setColor(color);
		if (shape != null && fillListener != null) {
			fillListener.onFillColorChanged(color);
		}
	}
}
