package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Font formatting tab whose content comes from a layout resource.
 */
public final class FontFormatTab extends BaseFormatPanel {

    public FontFormatTab(Context context, ToolboxListener toolbox) {
        // Must run before buildViews, which relies on the context and toolbox set here.
        initialize(context, toolbox);
        buildViews();
    }

    @Override
    protected final View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceHelper.getLayoutId("tab_sm_font_format"), null);
        // -1 is MATCH_PARENT for both width and height.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        return view;
    }

}
