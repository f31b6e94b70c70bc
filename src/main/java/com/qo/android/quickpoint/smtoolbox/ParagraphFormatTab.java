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
    public AlignmentListener alignListener;
    private View contentView;
    private Context context;
    public LinearLayout container;
    CheckableImageButton justifyButton;
    public QOAlignWidget alignWidget;

    public ParagraphFormatTab(final Context context) {
        this.context = context;
        (this.container = new LinearLayout(context)).setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        // The view must exist before setControlsEnabled, which reads alignWidget; the tab starts
        // disabled until an alignment is set.
        this.initView();
        this.setControlsEnabled(false);
    }

    public ParagraphFormatTab() {
    }

    // Converts a 16.16 fixed-point value
    public static int convertFixed(final int n) {
        // The cast truncates before scaling, so the fraction is dropped: 98304 (1.5) gives 1 *
        // 100000 = 100000.
        return (int)(n / 65536.0f) * 1000 * 100;
    }

    public static RectF scaleRect(final RectF rectF) {
        // Each edge is multiplied by 1587.5, e.g. left 2 becomes 3175.
        return new RectF(rectF.left * 1587.5f, rectF.top * 1587.5f, rectF.right * 1587.5f, rectF.bottom * 1587.5f);
    }

    public final void initView() {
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
        String s3;
        if (vertical == null) {
            s3 = "t";
        }
        else {
            s3 = vertical;
        }
        String s4;
        if (horizontal == null) {
            s4 = "r";
        }
        else {
            s4 = horizontal;
        }
        int n2 = 0;
        Label_0193: {
            if ("l".equals(s4) && "t".equals(s3)) {
                n2 = 1;
                break Label_0193;
            }
            if ("l".equals(s4) && "ctr".equals(s3)) {
                n2 = 2;
                break Label_0193;
            }
            if ("l".equals(s4) && "b".equals(s3)) {
                n2 = 3;
                break Label_0193;
            }
            if ("ctr".equals(s4) && "t".equals(s3)) {
                n2 = 4;
                break Label_0193;
            }
            if ("ctr".equals(s4) && "ctr".equals(s3)) {
                n2 = 5;
                break Label_0193;
            }
            if ("ctr".equals(s4) && "b".equals(s3)) {
                n2 = 6;
                break Label_0193;
            }
            if ("r".equals(s4) && "t".equals(s3)) {
                n2 = 7;
                break Label_0193;
            }
            if ("r".equals(s4) && "ctr".equals(s3)) {
                n2 = 8;
                break Label_0193;
            }
            if ("r".equals(s4) && "b".equals(s3)) {
                n2 = 9;
                break Label_0193;
            }
            if ("just".equals(s4) && "b".equals(s3)) {
                n2 = 12;
                break Label_0193;
            }
            if ("just".equals(s4) && "t".equals(s3)) {
                n2 = 10;
                break Label_0193;
            }
            if ("just".equals(s4) && "ctr".equals(s3)) {
                n2 = 13;
                break Label_0193;
            }
            n2 = 3;
        }
        this.alignWidget.setAlignment(n2);
        // The justify button follows the widget's justified flag as set by setAlignment.
        this.justifyButton.setChecked(this.alignWidget.justified);
    }

    public final void setControlsEnabled(final boolean b) {
        // Acts only on a real change. Disabling resets the widget to 0 and clears the justify
        // button.
        if (this.alignWidget.isEnabled() != b) {
            if (!b) {
                this.alignWidget.setAlignment(0);
                this.justifyButton.reset();
            }
            this.alignWidget.setEnabled(b);
            this.justifyButton.setEnabled(b);
        }
    }

    @Override
    public final void onNewAlign(final int n) {
        // Listener order is horizontal first, then vertical.
        final String rightAlignType = AlignmentUtils.verticalOf(n);
        final String topAlignType = AlignmentUtils.horizontalOf(n);
        this.alignListener.onAlignmentChanged(topAlignType, rightAlignType);
    }
}
