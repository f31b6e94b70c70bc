/*
 * Lists two marketing entries, explore and support, built in setup. Tapping an entry opens its URL
 * resource plus a banner suffix in a viewer, except an entry whose text resource is Updates, which
 * runs the update check instead. setup must run before any click, since it supplies the activity,
 * the adapter and the item list.
 */
package com.lormelio.mx.tablet;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.UpdateChecker;
import unnamed.BannerUrlParams;

public class TabletMarketingView extends ListView
    implements AdapterView.OnItemClickListener {

    private Activity activity;
    private ArrayList items;

    /**
     * Constructor for the TabletMarketingView.
     *
     * @param context - Context.
     * @param attrs - AttributeSet.
     */
    public TabletMarketingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor for the TabletMarketingView.
     *
     * @param context - Context.
     * @param attrs - AttributeSet.
     * @param defStyle Default style.
     */
    public TabletMarketingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Setup method.
     *
     * @param currentActivity The Activity.
     */
    public final void setup(Activity currentActivity) {
        activity = currentActivity;
        // Each element is a MarketViewItemHolder built from a text, an icon and a URL resource id.
        items = new ArrayList();
        items.add(new MarketViewItemHolder(
                ResourceHelper.getStringId("tbl_home_screen_explore"),
                ResourceHelper.getDrawableId("ged_left_botton_menu_icon_explore"),
                ResourceHelper.getStringId("explore_url")));
        items.add(new MarketViewItemHolder(
                ResourceHelper.getStringId("tbl_home_screen_support"),
                ResourceHelper.getDrawableId("ged_left_botton_menu_icon_support"),
                ResourceHelper.getStringId("support_url")));
        // The adapter gets the same list, so list positions match indexes in items.
        setAdapter(new MarketViewItemAdapter(activity, items,
                ResourceHelper.getLayoutId("market_list_item")));
        setOnItemClickListener(this);
    }

    /**
     * OnItemClickListener listener.
     *
     * @param parent - AdapterView.
     * @param v - A View.
     * @param position - position.
     * @param id - id
     */
    @Override
    public void onItemClick(AdapterView parent, View v, final int position,
            long id) {
        // position indexes items directly because the adapter was built from the same list.
        final MarketViewItemHolder mi = (MarketViewItemHolder) items.get(position);
        // Compares resource ids, not displayed text.
        if (mi.getTextId() == ResourceHelper.getStringId("Updates")) {
            UpdateChecker.checkForUpdates(null, activity, false);
        } else {
            int src = mi.getUrlId();
            String url = getResources().getString(src)
                    + BannerUrlParams.getUrlSuffix(activity.getBaseContext());

            // Any failure to start the intent is logged rather than thrown.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(i);
            } catch (Throwable e) {
                Logger.getLogger().error("failed to open browser: ", e);
            }
        }
    }
}
