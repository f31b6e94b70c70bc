/*
 * Builds a horizontal gray bar of image buttons in its constructor, each wrapped in its own
 * LinearLayout with an optional divider, and sends clicks and long clicks on each added image to
 * one ToolbarItemClickListener. openUrl lets other classes open a web page from a string resource
 * id, appending a banner suffix and starting a view intent from the host Activity.
 */
package com.lormelio.mx.tablet;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.ToolbarItemClickListener;
import unnamed.BannerUrlParams;

public class TabletMarketingToolbar extends LinearLayout  {

    private final int firstIndex = 0;
    private final int secondIndex = 1;
    private final int thirdIndex = 2;
    private final int fourthIndex = 3;

    private ImageView itemImage;
    private ImageView dividerImage;
    private LinearLayout itemLayout;

    /**
     * One params object is shared by every image and item layout, so setting its weight applies to
     * all of them.
     */
    private LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

    private Context hostContext;
    private ToolbarItemClickListener clickListener;

    /**
     * Constructor.
     *
     * @param context - Context.
     * @param attrs - AttributeSet.
     */
    public TabletMarketingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;

        setOrientation(HORIZONTAL);
        setBackgroundResource(ResourceHelper.getColorId("light_gray"));
        clickListener = new ToolbarItemClickListener(this, (byte) 0);
        buildItems();
    }

    public static Context contextOf(TabletMarketingToolbar instance) {
        return instance.hostContext;
    }

    private void buildItems() {
        // The loop covers indexes 0 to 2 and index 0 is skipped before anything is added, so two
        // items result: explore with id 1 and support with id 2.
        for (int visitingIndex = firstIndex; visitingIndex < 3; visitingIndex++) {
           itemLayout = new LinearLayout(hostContext);
            itemImage = new ImageView(hostContext);
            dividerImage = new ImageView(hostContext);

            switch (visitingIndex) {
            case firstIndex: {
                // The first slot gets no item.
                continue;
            }
            case secondIndex: {
                itemImage
                        .setImageResource(ResourceHelper.getDrawableId("ged_left_botton_menu_icon_explore"));
                break;
            }
            case thirdIndex: {
                itemImage
                        .setImageResource(ResourceHelper.getDrawableId("ged_left_botton_menu_icon_support"));
                break;
            }
            case fourthIndex:
            default: {
                break;
            }
            }

            itemLayout.setOrientation(HORIZONTAL);
            itemImage.setOnClickListener(clickListener);
            itemImage.setOnLongClickListener(clickListener);
            // The view id is the slot index, so the two images carry ids 1 and 2.
            itemImage.setId(visitingIndex);

            itemParams.weight = 1.0f;
            itemLayout.addView(itemImage, itemParams);
            // A divider is added only below index 2, so only the explore item gets one, separating
            // it from support.
            if (visitingIndex < thirdIndex) {
                dividerImage.setBackgroundResource(ResourceHelper.getDrawableId("ged_fm_marketing_menu_bar"));
                itemLayout.addView(dividerImage, dividerParams);
            }
            addView(itemLayout, itemParams);
        }
    }

    /**
     * The host context must be an Activity; the URL is the string resource plus the banner suffix.
     */
    public static void openUrl(TabletMarketingToolbar instance, int id) {
        Activity activity = (Activity) instance.hostContext;
        String url = instance.getResources().getString(
                id)
                + BannerUrlParams.getUrlSuffix(activity.getBaseContext());

        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        } catch (Throwable e) {
            // Any failure to start the intent, such as no app able to open the URL, is logged and
            // the call returns normally.
            Logger.getLogger().error("failed to open browser: ", e);
        }

    }
}
