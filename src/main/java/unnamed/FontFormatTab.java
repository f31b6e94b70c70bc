/*
 * Font tab of the formatting toolbox. It builds its views through the base panel, then gives each
 * of these controls its own click listener, constructed with this tab: the bold, italic, underline
 * and strike boxes, the font face and size fields, and the color view.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickpoint.smtoolbox.FontFormatTab$1;
import com.qo.android.quickpoint.smtoolbox.FontFormatTab$2;
import com.qo.android.quickpoint.smtoolbox.FontFormatTab$3;
import com.qo.android.quickpoint.smtoolbox.FontFormatTab$4;
import com.qo.android.quickpoint.smtoolbox.FontFormatTab$5;
import com.qo.android.quickpoint.smtoolbox.FontFormatTab$6;
import com.qo.android.quickpoint.smtoolbox.FontFormatTab$7;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public final class FontFormatTab extends BaseFormatPanel {

    public FontFormatTab(Context context, ToolboxHost toolbox) {
        // initialize and buildViews must run first, because the fields that get listeners below
        // are read right after them. A null field there would throw.
        initialize(context, toolbox);
        buildViews();
        boldCheckBox.setOnClickListener(new FontFormatTab$1(this));
        italicCheckBox.setOnClickListener(new FontFormatTab$2(this));
        underlineCheckBox.setOnClickListener(new FontFormatTab$3(this));
        strikeCheckBox.setOnClickListener(new FontFormatTab$4(this));
        fontFaceField.setOnClickListener(new FontFormatTab$5(this));
        fontSizeField.setOnClickListener(new FontFormatTab$6(this));
        colorView.setOnClickListener(new FontFormatTab$7(this));
    }

    @Override
    protected final View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root the inflater ignores the layout root's own size attributes, so the view
        // is given match-parent params explicitly before it is returned.
        View view = inflater.inflate(ResourceHelper.getLayoutId("tab_sm_font_format"), null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

}
