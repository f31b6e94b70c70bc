/*
 * Builds the paragraph-alignment tab: it inflates a layout chosen by device type into its
 * container and wires an align widget and a justify button. Alignment comes in through
 * setAlignment, which turns horizontal and vertical strings into a widget code and enables the
 * controls. It goes out through onNewAlign, called by the widget and by ParagraphFormatTab$1,
 * which turns the code back into strings for alignListener. The controls start disabled and stay
 * so until setAlignment runs.
 */
package com.qo.android.quickpoint.smtoolbox;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.ui.CheckableImageButton;
import com.qo.android.quickcommon.ui.QOAlignWidget;

import unnamed.AlignChangeListener;
import unnamed.AlignmentListener;
import unnamed.AlignmentUtils;
import unnamed.DeviceFeatures;

public class ParagraphFormatTab implements AlignChangeListener {
    /**
     * Called without a null check on every change made in this tab, so it must be set before the
     * user can touch the controls.
     */
    public AlignmentListener alignListener;
    private View contentView;
    private Context context;
    /**
     * Root view holding the inflated content; the constructor sizes it to fill its parent.
     */
    public LinearLayout container;
    /**
     * Package-private so ParagraphFormatTab$1 can read its checked state.
     */
    CheckableImageButton justifyButton;
    public QOAlignWidget alignWidget;

    public ParagraphFormatTab(final Context context) {
        this.context = context;
        (this.container = new LinearLayout(context)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // initView must run before setControlsEnabled, which reads alignWidget and justifyButton.
        this.initView();
        this.setControlsEnabled(false);
    }

    /**
     * Builds no views: container, alignWidget and justifyButton stay null.
     */
    public ParagraphFormatTab() {
    }

    // Converts a 16.16 fixed-point value
    public static int convertFixed(final int fixed) {
        // The quotient is truncated to a whole number before scaling, so 98304 (1.5) gives 1 ×
        // 100000 = 100000, and 131072 (2.0) gives 200000.
        return (int)(fixed / 65536.0f) * 1000 * 100;
    }

    public static RectF scaleRect(final RectF rectF) {
        // Every edge gets the same factor, so a left edge of 2 becomes 3175.
        return new RectF(rectF.left * 1587.5f, rectF.top * 1587.5f, rectF.right * 1587.5f, rectF.bottom * 1587.5f);
    }

    public final void initView() {
        // Either layout must contain views with the ids align_tab_view and button_align_justify.
        final String xmlName = (DeviceFeatures.hasStaticActionBar ? "tab_tablet_paragraph_format" : "tab_sm_paragraph_format");
        this.contentView = LayoutInflater.from(this.context).inflate(ResourceHelper.getLayoutId(xmlName), null);
        (this.alignWidget = (QOAlignWidget) this.contentView.findViewById(ResourceHelper.getViewId("align_tab_view"))).listener = this;
        (this.justifyButton = (CheckableImageButton) this.contentView.findViewById(ResourceHelper.getViewId("button_align_justify"))).setOnClickListener(new ParagraphFormatTab$1(this));
        this.container.addView(this.contentView);
    }

    /**
     * The horizontal (null treated as "r") and vertical (null treated as "t") alignments map, in pairs, to
     * widget codes 1..9 for l/ctr/r by t/ctr/b and 10, 13, 12 for justified t/ctr/b; any unknown
     * pair falls back to 3.
     */
    public final void setAlignment(final String horizontal, final String vertical) {
        this.setControlsEnabled(true);
        String verticalAlign;
        if (vertical == null) {
            verticalAlign = "t";
        }
        else {
            verticalAlign = vertical;
        }
        String horizontalAlign;
        if (horizontal == null) {
            horizontalAlign = "r";
        }
        else {
            horizontalAlign = horizontal;
        }
        // Example: horizontal null and vertical "b" become "r" and "b", giving code 9; "just" with
        // "ctr" gives 13.
        int code = 0;
        findCode: {
            if ("l".equals(horizontalAlign) && "t".equals(verticalAlign)) {
                code = 1;
                break findCode;
            }
            if ("l".equals(horizontalAlign) && "ctr".equals(verticalAlign)) {
                code = 2;
                break findCode;
            }
            if ("l".equals(horizontalAlign) && "b".equals(verticalAlign)) {
                code = 3;
                break findCode;
            }
            if ("ctr".equals(horizontalAlign) && "t".equals(verticalAlign)) {
                code = 4;
                break findCode;
            }
            if ("ctr".equals(horizontalAlign) && "ctr".equals(verticalAlign)) {
                code = 5;
                break findCode;
            }
            if ("ctr".equals(horizontalAlign) && "b".equals(verticalAlign)) {
                code = 6;
                break findCode;
            }
            if ("r".equals(horizontalAlign) && "t".equals(verticalAlign)) {
                code = 7;
                break findCode;
            }
            if ("r".equals(horizontalAlign) && "ctr".equals(verticalAlign)) {
                code = 8;
                break findCode;
            }
            if ("r".equals(horizontalAlign) && "b".equals(verticalAlign)) {
                code = 9;
                break findCode;
            }
            if ("just".equals(horizontalAlign) && "b".equals(verticalAlign)) {
                code = 12;
                break findCode;
            }
            if ("just".equals(horizontalAlign) && "t".equals(verticalAlign)) {
                code = 10;
                break findCode;
            }
            if ("just".equals(horizontalAlign) && "ctr".equals(verticalAlign)) {
                code = 13;
                break findCode;
            }
            code = 3;
        }
        this.alignWidget.setAlignment(code);
        // The button mirrors the widget's justified flag as it stands after setAlignment, so the
        // two controls agree.
        this.justifyButton.setChecked(this.alignWidget.justified);
    }

    public final void setControlsEnabled(final boolean enabled) {
        // Acts only when the state changes; disabling clears the widget to code 0 and resets the
        // button so no old alignment shows while inactive.
        if (this.alignWidget.isEnabled() != enabled) {
            if (!enabled) {
                this.alignWidget.setAlignment(0);
                this.justifyButton.reset();
            }
            this.alignWidget.setEnabled(enabled);
            this.justifyButton.setEnabled(enabled);
        }
    }

    @Override
    public final void onNewAlign(final int code) {
        // The code is split back into vertical and horizontal strings before the listener is told,
        // so listeners never see widget codes.
        final String vertical = AlignmentUtils.verticalOf(code);
        final String horizontal = AlignmentUtils.horizontalOf(code);
        this.alignListener.onAlignmentChanged(horizontal, vertical);
    }
}
