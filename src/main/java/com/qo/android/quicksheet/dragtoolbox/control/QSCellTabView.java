/*
 * Inflates the named cell-tab layout and turns clicks on its buttons into calls on actionListener.
 * Its two adjustment widgets report through height and width listener objects built with this
 * view. The hide-rows and hide-columns buttons send the id last stored by setRowsItem or
 * setColumnsItem, 13 by default. The remaining setters let the controller's presenter change
 * labels, values, icons and enabled states. Clicks made while actionListener is null are ignored.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.ui.QOAdjustmentWidget;

import unnamed.CellTabListener;
import unnamed.HeightChangeListener;
import unnamed.TabControl;
import unnamed.WidthChangeListener;

public class QSCellTabView extends FrameLayout {

    public TabControl listener;

    public Button autofitButton;
    public Button numberFormatButton;

    public Button hideRowsButton;
    /**
     * Sent on each rows click; replaced by setRowsItem.
     */
    public int hideRowsType = 13;
    public Button hideColumnsButton;
    public int hideColumnsType = 13;
    private Button mergeButton;
    private QOAdjustmentWidget heightWidget;
    private QOAdjustmentWidget widthWidget;

    /**
     * Set by QSCellTabControl to itself; every click handler checks it for null first.
     */
    public CellTabListener actionListener;

    private String layoutName;

    /**
     * layoutName is set before init because init inflates it.
     */
    public QSCellTabView(Context context, AttributeSet attributeSet, String layout) {
        super(context, attributeSet);
        this.layoutName = layout;
        init();
    }

    public QSCellTabView(Context context, String layout) {
        super(context);
        this.layoutName = layout;
        init();
    }

    public final void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout must contain every id looked up below; a missing one makes findViewById
        // return null, and the next call on it throws.
        inflater.inflate(ResourceHelper.getLayoutId(layoutName), this);

        numberFormatButton = (Button) findViewById(ResourceHelper.getViewId("button_number_format"));

        numberFormatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.openNumberFormat();
                }
            }
        });

        hideRowsButton = (Button) findViewById(ResourceHelper.getViewId("button_hide_rows"));

        hideRowsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.setRowsHidden(hideRowsType);
                }
            }
        });

        hideColumnsButton = (Button) findViewById(ResourceHelper.getViewId("button_hide_columns"));

        hideColumnsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.setColumnsHidden(hideColumnsType);
                }
            }
        });

        heightWidget = (QOAdjustmentWidget) findViewById(ResourceHelper.getViewId("button_cell_height"));
        // The title is given as a string resource id; initialize is called before the listener is
        // attached.
        heightWidget.setTitle(ResourceHelper.getStringId("height"));
        heightWidget.initialize();

        heightWidget.setListener(new HeightChangeListener(this));

        widthWidget = (QOAdjustmentWidget) findViewById(ResourceHelper.getViewId("button_cell_width"));
        widthWidget.setTitle(ResourceHelper.getStringId("width"));
        widthWidget.initialize();

        widthWidget.setListener(new WidthChangeListener(this));

        autofitButton = (Button) findViewById(ResourceHelper.getViewId("button_autofit"));

        autofitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.autoFit();
                }
            }
        });

        mergeButton = (Button) findViewById(ResourceHelper.getViewId("button_merge_cells"));

        mergeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.toggleMerge();
                }
            }
        });
    }

    public final void setHeight(double rounded) {
        heightWidget.setValue(rounded);
    }

    public final void setMergeIcon(Drawable drawable) {
        // A null drawable keeps the current icon instead of clearing it.
        if (drawable != null) {
            mergeButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    public final void setMergeLabel(String ctext, boolean enable) {
        // Text and enabled state are always set together.
        mergeButton.setText(ctext);
        mergeButton.setEnabled(enable);
    }

    public final void setWidthEnabled(boolean enable) {
        widthWidget.setAdjustEnabled(enable);
    }

    public final void setWidth(double pixelWidth) {
        widthWidget.setValue(pixelWidth);
    }

    public final void setHeightEnabled(boolean enable) {
        heightWidget.setAdjustEnabled(enable);
    }

    // the number format button shows the selection's number format.
    public final void setNumberFormatText(CharSequence text) {
        numberFormatButton.setText(text);
    }

    // the hide rows button: its label, the id it sends (13 hide, 17 show) and whether it works.
    public final void setRowsItem(String label, int type, boolean enable) {
        hideRowsButton.setText(label);
        hideRowsType = type;
        hideRowsButton.setEnabled(enable);
    }

    public final void setColumnsItem(String label, int type, boolean enable) {
        // Same contract as setRowsItem for the columns button: label, id sent on click (13 or 17),
        // enabled state.
        hideColumnsButton.setText(label);
        hideColumnsType = type;
        hideColumnsButton.setEnabled(enable);
    }

    public final void setMergeEnabled(boolean enable) {
        mergeButton.setEnabled(enable);
    }
}
