/*
 * Hosts the alignment page of the sheet drag toolbox and reports the user's choices to an
 * AlignListener. init runs from the constructor: it inflates the named layout into this view,
 * links an alignment widget whose drags call back onNewAlign, and sets the widget's icons, font
 * size and label text. Those choices depend on whether the device has a static action bar. A wrap
 * check box from the same layout is also watched. alignState and checked keep the last values
 * seen, so the listener is only told when the alignment or the check state really changes.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.ui.QOAlignWidget;

import unnamed.AlignCallback;
import unnamed.AlignChangeListener;
import unnamed.AlignListener;
import unnamed.AlignState;
import unnamed.DeviceFeatures;
import unnamed.TabControl;

/**
 * View for the alignment tab in the quick sheet drag toolbox.
 */
public class QOAlignTabView extends FrameLayout implements AlignCallback, AlignChangeListener {

    /**
     * Nothing in this class assigns it; while it stays null, alignment and check changes are still
     * stored but nobody is notified.
     */
    public AlignListener alignListener;

    public QOAlignWidget alignWidget;
    public Checkable checkBox;
    public TabControl tabControl;

    /**
     * Current alignment; it starts from a new AlignState and is updated by onNewAlign.
     */
    public AlignState alignState;
    /**
     * Last check state passed on, so repeated callbacks with the same state are not reported
     * twice.
     */
    public boolean checked;
    private Context context;
    private String layoutName;

    public QOAlignTabView(Context context, String layout) {
        super(context);
        // Both fields must be set before init runs, because init reads them.
        this.context = context;
        this.layoutName = layout;
        init();
    }

    public final void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflation has to come first: every findViewById below looks in the views it adds to this
        // frame.
        inflater.inflate(ResourceHelper.getLayoutId(layoutName), this);

        alignWidget = (QOAlignWidget) findViewById(ResourceHelper.getViewId("align_tab_view"));
        alignState = new AlignState();
        // Seeds the widget from the fresh state so the widget and alignState agree from the start.
        alignWidget.setAlign(alignState.align);
        // With the callback set, drags on the widget arrive in onNewAlign.
        alignWidget.alignCallback = this;
        
        BitmapDrawable left;
        BitmapDrawable center;
        BitmapDrawable right;
        BitmapDrawable justify;

        // A static action bar selects the "ged_" icon set; other devices get the "sm_" set.
        if (DeviceFeatures.hasStaticActionBar) {
            left = (BitmapDrawable) getResources().getDrawable(ResourceHelper.getDrawableId("ged_tbox_align_left_icon"));
            center = (BitmapDrawable) getResources().getDrawable(ResourceHelper.getDrawableId("ged_tbox_align_center_icon"));
            right = (BitmapDrawable) getResources().getDrawable(ResourceHelper.getDrawableId("ged_tbox_align_right_icon"));
            justify = (BitmapDrawable) getResources().getDrawable(ResourceHelper.getDrawableId("ged_tbox_align_justify_icon"));
        } else {
            left = (BitmapDrawable) getResources().getDrawable(ResourceHelper.getDrawableId("sm_tbox_align_left_icon"));
            center = (BitmapDrawable) getResources().getDrawable(ResourceHelper.getDrawableId("sm_tbox_align_center_icon"));
            right = (BitmapDrawable) getResources().getDrawable(ResourceHelper.getDrawableId("sm_tbox_align_right_icon"));
            justify = (BitmapDrawable) getResources().getDrawable(ResourceHelper.getDrawableId("sm_tbox_align_justify_icon"));
        }
        
        alignWidget.leftIcon = left;
        alignWidget.centerIcon = center;
        alignWidget.rightIcon = right;
        alignWidget.justifyIcon = justify;
        String labelText;

        // Font size is 16 with a static action bar, otherwise 19, dropped to 15 on medium-density
        // (160 dpi) screens.
        if (DeviceFeatures.hasStaticActionBar) {
            alignWidget.fontSize = 16;
            labelText = getResources().getString(ResourceHelper.getStringId("tbl_toolbox_drag_text_to_align"));
        } else {
            float fontSize = 19;
            if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                fontSize = 15;
            }
            alignWidget.fontSize = fontSize;
            labelText = getResources().getString(ResourceHelper.getStringId("drag_to_align"));
        }
        alignWidget.labelText = labelText;

        // Stored as Checkable for reading, but the layout's view must be a CheckBox, or the cast
        // on the next line throws ClassCastException.
        checkBox = (Checkable) findViewById(ResourceHelper.getViewId("wrap_align_tab_button"));

        ((CheckBox) checkBox).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The previous value is read before it is overwritten, so the comparison below
                // sees the change.
                boolean current = checked;

                checked = checkBox.isChecked();

                if (alignListener != null && checked != current) {
                    alignListener.onTabCheckedChanged(checked);
                }
            }
        });
    }

    @Override
    public final void onNewAlign(int newAlign) {
        // The old state is captured before align is overwritten. The listener is called only when
        // the new state differs from it, so dropping on the current alignment sends nothing.
        AlignState old = new AlignState(alignState);
        alignState.align = newAlign;

        if (alignListener != null) {
            if (!alignState.equals(old)) {
                alignListener.onAlignChanged(alignState);
            }
        }
    }

}
