/*
 * A LinearLayout that inflates the search_replace layout into itself. It exposes the replace-with
 * field's text and three image buttons (replace all, replace and hide) for other classes in the
 * package to wire up.
 */
package com.qo.android.quickcommon.search;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;


public class SearchReplaceView extends LinearLayout
{
    private EditText replaceField;
    ImageButton replaceAllButton;
    ImageButton replaceButton;
    ImageButton hideButton;

    public SearchReplaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become this layout's children, and
        // findViewById in onFinishInflate searches them.
        LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayoutId("search_replace"), this, true);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // onFinishInflate runs only when this view itself is inflated from XML, so these fields
        // stay null for an instance built in code.
        replaceField = (EditText) this.findViewById(ResourceHelper.getViewId("dlg_replace_with_field"));
        replaceAllButton = (ImageButton) this.findViewById(ResourceHelper.getViewId("dlg_replace_all_button"));
        replaceButton = (ImageButton) this.findViewById(ResourceHelper.getViewId("dlg_replace_button"));
        hideButton = (ImageButton) this.findViewById(ResourceHelper.getViewId("dlg_hide_replace_button"));
    }

    public String getReplaceText()
    {
        // An empty field yields an empty string, not null.
        return replaceField.getText().toString();
    }
}
