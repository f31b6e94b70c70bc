/*
 * Reports the panel's comings and goings to the screen set with setSheet. The first layout while
 * visible calls onReplacePanelShown, and the panel itself becoming INVISIBLE or GONE calls
 * onReplacePanelClosed, each once per appearance through the shown flag. Size changes keep the
 * shrinking flag, and clearKeys releases pressed children.
 */
package com.qo.android.quickcommon.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.qo.android.base.ResourceHelper;

import unnamed.QuicksheetScreen;

/**
 * The panel of the find and replace bar that stands over the top of the spreadsheet grid. It tells
 * its screen when it has been laid out on screen and when it has gone, so the grid makes room for
 * it. It is in replace mode while its replace row (id replaceLayout) shows, and shrinking while it
 * is still visible but losing height on its way out.
 */
public class ReplacePanel extends LinearLayout {
    private QuicksheetScreen sheet;
    private boolean shrinking;
    /**
     * True between the shown call and the closed call; it keeps later layouts from telling the
     * screen again.
     */
    private boolean shown;

    public ReplacePanel(Context context) {
        super(context);
    }

    public ReplacePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setSheet(QuicksheetScreen screen) {
        sheet = screen;
    }

    public final View getView() {
        return this;
    }

    public final boolean isReplaceMode() {
        View row = findViewById(ResourceHelper.getViewId("replaceLayout"));
        return getVisibility() == View.VISIBLE && row != null && row.getVisibility() == View.VISIBLE;
    }

    public final boolean isShrinking() {
        return shrinking;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a visible panel losing height counts: 120 to 80 px gives true, 80 to 120 gives
        // false. The first sizing comes from 0, so it gives false.
        shrinking = getVisibility() == View.VISIBLE && h < oldh;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // the screen is told once the panel has its place, since it pads the grid by its height
        if (!shown && getVisibility() == View.VISIBLE) {
            shown = true;
            if (sheet != null) {
                sheet.onReplacePanelShown(this);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only the panel's own visibility counts. A hidden parent calls this with changedView set
        // to that parent, and the call is ignored.
        if (changedView == this && visibility != View.VISIBLE) {
            shrinking = false;
            if (shown) {
                shown = false;
                if (sheet != null) {
                    sheet.onReplacePanelClosed(this);
                }
            }
        }
    }

    // the formula keypad's keys in the panel: none stays pressed once the panel is put away.
    public final void clearKeys() {
        for (int i = 0; i < getChildCount(); i++) {
            // Only direct children are released; views nested deeper keep their pressed state.
            getChildAt(i).setPressed(false);
        }
    }
}
