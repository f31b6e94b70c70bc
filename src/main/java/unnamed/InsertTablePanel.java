/*
 * Panel for choosing a new table's size from a column widget, a row widget and a table grid. It
 * keeps all three in agreement with each other and with an optional InsertTableListener. Widget
 * changes resize the grid and notify the listener, grid changes come back through
 * InsertTableGridListener, and two flags control when notifications go out. rebuildControls
 * inflates the layout and must run before any other method, which the constructor ensures.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.qo.android.quickcommon.ui.QOAdjustmentWidget;
import com.qo.android.quickword.ui.QWInsertTableLayout;

 public final class InsertTablePanel extends FrameLayout implements SliderListener, Refreshable2 {


	  InsertTableListener listener;
	  protected QOAdjustmentWidget columnsWidget;
	  private QWInsertTableLayout gridView;
	  protected QOAdjustmentWidget rowsWidget;
	  /**
	   * True only while resetSize sets values itself, so any slider callbacks that causes neither
	   * notify nor resize.
	   */
	  private boolean updating;
	  /**
	   * True from press to release. While the slider is dragged the grid still resizes, but the
	   * listener hears nothing until release.
	   */
	  private boolean suppressed;

	  public InsertTablePanel(Context ctx)
	  {
	    super(ctx);
	    this.updating = false;
	    this.suppressed = false;
	    rebuildControls();
	  }

	  public final void onSliderPress()
	  {
	    this.suppressed = true;
	  }

	  public final void onSliderChange(double value)
	  {
	    if (!this.updating) {
	      if ((this.listener != null) && (!this.suppressed)) {
	        this.listener.onSizeChanged((int)this.columnsWidget.getValue(), (int)this.rowsWidget.getValue());
	      }
	      this.gridView.setSize((int)this.columnsWidget.getValue(), (int)this.rowsWidget.getValue());
	    }
	  }

	  public final void setListener(InsertTableListener l)
	  {
	    this.listener = l;
	  }

	  public final void onSliderRelease() {
		  // Release always notifies once with the final size, even if nothing moved.
		  this.suppressed = false;
		  if (this.listener != null) {
			  this.listener.onSizeChanged((int)this.columnsWidget.getValue(), (int)this.rowsWidget.getValue());
		  }
		  this.gridView.setSize((int)this.columnsWidget.getValue(), (int)this.rowsWidget.getValue());
	  }

	  public final void onSliderSet(double value) {
		  // Same handling as onSliderChange.
		  if (!this.updating) {
			  if ((this.listener != null) && (!this.suppressed)) {
				  this.listener.onSizeChanged((int)this.columnsWidget.getValue(), (int)this.rowsWidget.getValue());
			  }
			  this.gridView.setSize((int)this.columnsWidget.getValue(), (int)this.rowsWidget.getValue());
		  }
	  }

	  public final void resetSize() {
		  this.updating = true;
		  // The default size is 4 columns by 3 rows, and the grid is reset rather than resized
		  // here.
		  this.columnsWidget.setValue(4.0D);
		  this.rowsWidget.setValue(3.0D);
		  this.gridView.reset();
		  this.updating = false;
	  }

	  public final void rebuildControls() {
		  // The 1 by 1 fallback applies on the first call, when the widgets do not exist yet.
		  // Later calls keep the current size across the rebuild.
		  int col = 1;
		  int row = 1;
		  if ((this.columnsWidget != null) && (this.rowsWidget != null)) {
			  col = (int)this.columnsWidget.getValue();
			  row = (int)this.rowsWidget.getValue();
		  }
		  // The old children are dropped before the layout is inflated into this panel again.
		  removeAllViewsInLayout();
		  LayoutInflater inflater = LayoutInflater.from(getContext());
		  View view = inflater.inflate(ResourceHelper.getLayoutId("tab_sm_insert_table"), this);
		  this.columnsWidget = ((QOAdjustmentWidget)view.findViewById(ResourceHelper.getViewId("columns_edit_field")));
		  this.rowsWidget = ((QOAdjustmentWidget)view.findViewById(ResourceHelper.getViewId("rows_edit_field")));
		  this.gridView = ((QWInsertTableLayout)findViewById(ResourceHelper.getViewId("insert_table_grid")));
		  // Columns range from 1 to 10 and rows from 1 to 40, in whole steps.
		  this.columnsWidget.setRange(1.0D, 10.0D, 1.0D);
		  this.rowsWidget.setRange(1.0D, 40.0D, 1.0D);
		  this.columnsWidget.setValue(col);
		  this.rowsWidget.setValue(row);
		  this.columnsWidget.setLabel(ResourceHelper.getStringId("columns"));
		  this.rowsWidget.setLabel(ResourceHelper.getStringId("rows"));
		  // Listeners are attached after the initial values are set, so those setValue calls do
		  // not reach this panel.
		  this.columnsWidget.setListener(this);
		  this.rowsWidget.setListener(this);
		  this.gridView.setSize(col, row);
		  this.gridView.setListener(new InsertTableGridListener(this));
	  }
}
