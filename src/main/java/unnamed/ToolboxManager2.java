/*
 * Builds the chart kinds once per process from the CATEGORIES table and keeps them in the shared
 * instance. Each row becomes a Category whose items are ChartTypeItem objects with localised
 * titles. The same items also go into one flat list, numbered in table order. getChartType looks
 * an id up in that flat list, and getCategories gives the grouped view for the selector. Titles
 * are resolved once, when the instance is made, so they stay in the language of that moment.
 */
package unnamed;

import android.content.Context;

import com.qo.android.base.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of chart that can be inserted, in the chart selector's categories. Each kind has an
 * id from 1 (the chart selector returns it as its result code, so 0, a cancel, names none), a
 * title string and an icon.
 */
public final class ToolboxManager2 {
    /**
     * Made on the first getInstance call and kept for the process; it is reached only through the
     * synchronized getInstance.
     */
    private static ToolboxManager2 instance;

    /** Title string key, then for each kind: title string key and icon name. */
    private static final String[][] CATEGORIES = {
        {"chart_category_column", "chart_clustered_column", "charts_clustered_column", "chart_stacked_column", "charts_stacked_column",
                "chart_100_stacked_column", "charts_100_stacked_column"},
        {"chart_category_line", "chart_line", "charts_line", "chart_line_with_markers", "charts_marked_line", "chart_stacked_line",
                "charts_stacked_line"},
        {"chart_category_pie", "chart_pie", "charts_pie"},
        {"chart_category_bar", "chart_clustered_bar", "charts_clustered_bar", "chart_stacked_bar", "charts_stacked_bar",
                "chart_100_stacked_bar", "charts_100_stacked_bar"},
        {"chart_category_area", "chart_area", "charts_area", "chart_stacked_area", "charts_stacked_area", "chart_100_stacked_area",
                "charts_100_stacked_area"},
        {"chart_category_scatter", "chart_scatter_points", "charts_marked_scatter"},
        {"chart_category_other", "chart_doughnut", "charts_doughnut", "chart_radar", "charts_radar"},
    };

    private final List categories = new ArrayList();
    private final List types = new ArrayList();

    private ToolboxManager2(Context context) {
        // Ids run on across categories. The three column kinds get 1 to 3, line gets 4 to 6, pie
        // 7, bar 8 to 10, area 11 to 13 and scatter 14, and the last row's doughnut and radar get
        // 15 and 16.
        int id = 1;
        for (int c = 0; c < CATEGORIES.length; c++) {
            String[] row = CATEGORIES[c];
            Category category = new Category(context.getString(ResourceHelper.getStringId(row[0])));
            for (int i = 1; i + 1 < row.length; i += 2) {
                // row[i] is passed twice, once resolved to a title and once as it is, followed by
                // the icon name.
                ChartTypeItem item = new ChartTypeItem(context.getString(ResourceHelper.getStringId(row[i])), id++, row[i], row[i + 1]);
                // sortOrder is the kind's place in the flat list, which is always its id minus
                // one.
                item.sortOrder = types.size();
                category.items.add(item);
                types.add(item);
            }
            categories.add(category);
        }
    }

    public static synchronized ToolboxManager2 getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared instance from holding on to an activity.
            instance = new ToolboxManager2(context.getApplicationContext());
        }
        return instance;
    }

    /** The kind of chart with an id, or null (for 0, a cancelled selector, among others). */
    public final ChartTypeItem getChartType(int chartId) {
        // A linear scan over the 16 kinds; ids outside 1 to 16, including 0, give null.
        for (int i = 0; i < types.size(); i++) {
            if (((ChartTypeItem) types.get(i)).chartId == chartId) {
                return (ChartTypeItem) types.get(i);
            }
        }
        return null;
    }

    /** The categories (Category), in the selector's order. */
    public final List getCategories() {
        // The list itself is returned, so a caller's change alters the shared categories.
        return categories;
    }

    /** A category of chart kinds: its title and its kinds (ChartTypeItem). */
    public static final class Category {
        public final String title;
        public final List items = new ArrayList();

        Category(String title) {
            this.title = title;
        }
    }
}
