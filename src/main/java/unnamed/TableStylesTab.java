/*
 * Inflates the table-styles layout and wires 24 style buttons to one shared
 * TableStyleClickListener. Each button is found by its resource name from a static table. Every
 * successful lookup adds an entry to idToStyle, mapping view id to style name, which the listener
 * reads on each click. A button whose id or view cannot be found is logged and left without a
 * listener. getView returns the inflated root for the caller to place.
 */
package unnamed;

import com.qo.logger.Logger;
import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TableStylesTab
{
    /**
     * Maps button resource names to style names, shared by all instances. Each numbered row holds
     * a base style followed by its Accent1 to Accent3 variants.
     */
    private static HashMap styleNames = new HashMap();
    Context context;
    private View tabView;
    /**
     * Keys are boxed Integer view ids and values are style names; only buttons found in the
     * inflated layout are entered.
     */
    HashMap idToStyle = new HashMap();
    
    static
    {
        styleNames.put("btn_sm_style_1_1", "LightShading");
        styleNames.put("btn_sm_style_1_2", "LightShading-Accent1");
        styleNames.put("btn_sm_style_1_3", "LightShading-Accent2");
        styleNames.put("btn_sm_style_1_4", "LightShading-Accent3");
        styleNames.put("btn_sm_style_2_1", "LightList");
        styleNames.put("btn_sm_style_2_2", "LightList-Accent1");
        styleNames.put("btn_sm_style_2_3", "LightList-Accent2");
        styleNames.put("btn_sm_style_2_4", "LightList-Accent3");
        styleNames.put("btn_sm_style_3_1", "LightGrid");
        styleNames.put("btn_sm_style_3_2", "LightGrid-Accent1");
        styleNames.put("btn_sm_style_3_3", "LightGrid-Accent2");
        styleNames.put("btn_sm_style_3_4", "LightGrid-Accent3");
        styleNames.put("btn_sm_style_4_1", "MediumShading1");
        styleNames.put("btn_sm_style_4_2", "MediumShading1-Accent1");
        styleNames.put("btn_sm_style_4_3", "MediumShading1-Accent2");
        styleNames.put("btn_sm_style_4_4", "MediumShading1-Accent3");
        styleNames.put("btn_sm_style_5_1", "MediumShading2");
        styleNames.put("btn_sm_style_5_2", "MediumShading2-Accent1");
        styleNames.put("btn_sm_style_5_3", "MediumShading2-Accent2");
        styleNames.put("btn_sm_style_5_4", "MediumShading2-Accent3");
        styleNames.put("btn_sm_style_6_1", "MediumList1");
        styleNames.put("btn_sm_style_6_2", "MediumList1-Accent1");
        styleNames.put("btn_sm_style_6_3", "MediumList1-Accent2");
        styleNames.put("btn_sm_style_6_4", "MediumList1-Accent3");
    }
    
    public TableStylesTab(Context context)
    {
        this.context = context;
        initViews();
    }
    
    private void initViews()
    {  
        // The layout is inflated with no parent, so it stays detached until the caller adds
        // getView().
        tabView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("qw_table_styles_tab"), null);   
        View.OnClickListener listener = new TableStyleClickListener(this);
        // HashMap iteration order is unspecified, but each entry is handled on its own, so the
        // order makes no difference.
        for (Map.Entry btn: (Set<Map.Entry>)styleNames.entrySet())
        {
            int id = ResourceHelper.getViewId((String)btn.getKey()); 
            View btnView = tabView.findViewById(id);
            // An id of -1 counts as a failed lookup, and so does a missing view; either case skips
            // the listener.
            if (id != -1 && btnView != null)
            {
                idToStyle.put(id, btn.getValue());
                btnView.setOnClickListener(listener);
            }
            else
            {
                logger.error("initViews() id: " + id + ", btnName: " + ((String)btn.getKey()) + ", view: " + btnView);
            }
        }
    }
    
    public final View getView()
    {
        return tabView;
    }
    
    /**
     * Static initializers run at class load, before any instance exists, so initViews can use this
     * logger even though it is declared last.
     */
    private static final Logger logger = Logger.getLogger(TableStylesTab.class);
}
