/*
 * Builds the tablet version of the extended RGB picker. It creates a 40dp rectangular color button
 * and a 200dp rainbow view, and links the rainbow to the button through its linkedButton field.
 * The button is added before the rainbow, so it comes first in child order.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.ui.RectangularColorButton;

import java.util.HashSet;

public class ExtendedRGBLayoutTablet
    extends ExtendedRGBLayout {
    public ExtendedRGBLayoutTablet(Context context, HashSet colorSet) {
        super(context, colorSet);
    }

    @Override
    protected final void buildLayout(Context context) {
        rainbowView = new RGBRainbowView(context, colorSet);
        Resources resources = getResources();
        // The rainbow is 200dp tall; on a density-2.0 screen that is 400 px.
        int rainbowHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200F, resources.getDisplayMetrics());
        rainbowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rainbowHeight));
        // The value is 40dp in pixels; at density 1.5 that is 60 px, and it is used as both the
        // minimum and the maximum height of the button.
        int rectangularColorButtonHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40F, resources.getDisplayMetrics());
        RectangularColorButton rectangularColorButton = new RectangularColorButton(context);
        // This is this layout's own params object, cast to LinearLayout params. The same object is
        // handed to the button after its bottom margin is set to 10 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)getLayoutParams();
        layoutParams.bottomMargin = 10;
        rectangularColorButton.setLayoutParams(layoutParams);
        rectangularColorButton.setBackgroundResource(ResourceHelper.getDrawableId("ged_tbox_color_field"));
        rectangularColorButton.setMinimumHeight(rectangularColorButtonHeight);
        rectangularColorButton.setMaxHeight(rectangularColorButtonHeight);
        colorButton = rectangularColorButton;
        rainbowView.linkedButton = rectangularColorButton;
        setBackgroundColor(Color.TRANSPARENT);
        addView(rectangularColorButton);
        addView(rainbowView);
    }
}
