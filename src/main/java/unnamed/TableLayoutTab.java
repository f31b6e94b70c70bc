/*
 * Builds the table layout panel by inflating a named layout into itself and storing its ten
 * buttons and two adjustment widgets in fields inherited from AbstractSpacingPanel. The panel
 * itself handles clicks for every button. The cell width and cell height widgets report changes
 * through PanelValueListener and SecondaryValueListener.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageButton;

import com.qo.android.quickcommon.ui.QOAdjustmentWidget;

public final class TableLayoutTab extends AbstractSpacingPanel
{
    public TableLayoutTab(Context context)
    {
        super(context);
        // This must be set before initViews, because the inflater is built from hostContext.
        this.hostContext = context;
        initViews();
    }
    
    public final void initViews()
    {        
        // Clears any earlier children, so calling initViews again replaces the inflated views
        // instead of adding a second copy.
        this.removeAllViewsInLayout();
        LayoutInflater.from(hostContext).inflate(ResourceHelper.getLayoutId("qw_table_layout_tab"), this);
        // The table buttons go into the inherited spacing-panel fields, so a field's name does not
        // describe its action: decreaseButton holds insert-row-above, and toggleOnButton holds
        // delete-cell-left.
        decreaseButton = (ImageButton)this.findViewById(ResourceHelper.getViewId("button_insert_row_above"));
        increaseButton = (ImageButton)this.findViewById(ResourceHelper.getViewId("button_insert_row_below"));
        fineDecreaseButton = (ImageButton)this.findViewById(ResourceHelper.getViewId("button_insert_column_left"));
        fineIncreaseButton = (ImageButton)this.findViewById(ResourceHelper.getViewId("button_insert_column_right"));
        firstButton = (ImageButton)this.findViewById(ResourceHelper.getViewId("button_delete_row"));       
        toggleOnButton = (ImageButton)this.findViewById(ResourceHelper.getViewId("button_delete_cell_left"));
        toggleOffButton = (ImageButton)this.findViewById(ResourceHelper.getViewId("button_delete_cell_up"));
        secondButton = (ImageButton)this.findViewById(ResourceHelper.getViewId("button_delete_column"));
        resetButton = (ImageButton)findViewById(ResourceHelper.getViewId("button_delete_table"));
        thirdButton = (ImageButton)findViewById(ResourceHelper.getViewId("button_merge_cells"));
        
        // Cell width goes into spacingWidget and cell height into indentWidget, so the listener
        // attached to spacingWidget below handles width and the one on indentWidget handles
        // height.
        spacingWidget = (QOAdjustmentWidget)findViewById(ResourceHelper.getViewId("cell_width"));
        indentWidget = (QOAdjustmentWidget)findViewById(ResourceHelper.getViewId("cell_height"));  
        spacingWidget.setTitle(ResourceHelper.getStringId("cell_width"));
        indentWidget.setTitle(ResourceHelper.getStringId("cell_height"));   
        
        // The lower bounds come from the inherited minSpacing and minIndent; 100 and 0.1 are the
        // remaining range arguments for both widgets.
        spacingWidget.setRange(minSpacing, 100, 0.1);
        indentWidget.setRange(minIndent, 100, 0.1);
        
        // Passing this compiles only because the panel is a View.OnClickListener, so every button
        // click lands in the panel's own onClick.
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        fineDecreaseButton.setOnClickListener(this);
        fineIncreaseButton.setOnClickListener(this);
        firstButton.setOnClickListener(this);       
        secondButton.setOnClickListener(this);
        toggleOnButton.setOnClickListener(this);
        toggleOffButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        
        spacingWidget.setListener(new PanelValueListener(this));
        indentWidget.setListener(new SecondaryValueListener(this));
    }
}
