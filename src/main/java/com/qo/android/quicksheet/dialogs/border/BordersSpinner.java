/*
 * A spinner of line widths 1 through 13, each shown with its own drawable, that reports the picked
 * width to selectionHandler. onFinishInflate fills lineWidths and lineDrawables and installs the
 * adapter. selectBorderSet and getSelectedStyle both read lineWidths, so onFinishInflate must run
 * before either is called. selectBorderSet moves the selection to match a set of existing border
 * lines.
 */
package com.qo.android.quicksheet.dialogs.border;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.qo.android.base.ResourceHelper;

import java.util.Iterator;
import java.util.Set;

import unnamed.BorderLine;
import unnamed.BorderSpinnerHandler;

public class BordersSpinner extends Spinner implements AdapterView.OnItemSelectedListener
{
    public BorderSpinnerHandler selectionHandler;
    private Drawable[] lineDrawables;
    private Integer[] lineWidths;

    public BordersSpinner(final Context context)
    {
        super(context);
    }

    public BordersSpinner(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BordersSpinner(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Selects the width shared by every non-null border line with a nonzero style, or width 1 when
     * the styles differ or none is set; a null set is ignored. For example, styles {0, 3, 3}
     * choose 3 at index 2, while {3, 5} fall back to 1 at index 0. A style outside 1 to 13 leaves
     * the selection at index 0.
     */
    public final void selectBorderSet(final Set borderSet)
    {
        if (borderSet == null)
        {
            return;
        }
        // The first nonzero style found becomes the candidate width.
        int lineWidth = 1;
        for (final Iterator i = borderSet.iterator(); i.hasNext();)
        {
            final BorderLine borderLine = (BorderLine)i.next();
            if (borderLine != null && borderLine.style != 0)
            {
                lineWidth = borderLine.style;
                break;
            }
        }

        boolean singleWidth = true;

        for (final Iterator i = borderSet.iterator(); i.hasNext();)
        {
            final BorderLine borderLine = (BorderLine)i.next();

            // Nulls and zero styles are skipped, so they never count as a mismatch.
            if (borderLine != null && borderLine.style != lineWidth && borderLine.style != 0)
            {
                singleWidth = false;
                break;
            }
        }

        if (!singleWidth)
        {
            lineWidth = 1;
        }

        int index = 0;
        for (int i = 0; i < this.lineWidths.length; i++)
        {
            if (this.lineWidths[i].intValue() == lineWidth)
            {
                index = i;
                break;
            }
        }
        // A changed selection also reaches onItemSelected, which passes the width on to
        // selectionHandler.
        this.setSelection(index);
    }

    /** The width picked, 1 when nothing is. */
    public final int getSelectedStyle()
    {
        final int position = this.getSelectedItemPosition();
        return position >= 0 && this.lineWidths != null ? this.lineWidths[position].intValue() : 1;
    }

    @Override
    protected void onFinishInflate()
    {
        this.lineWidths = new Integer[13];
        this.lineWidths[0] = 1;
        for (int i = 1; i < this.lineWidths.length; i++)
        {
            this.lineWidths[i] = this.lineWidths[i - 1] + 1;
        }
        this.lineDrawables = new Drawable[this.lineWidths.length];
        for (int i = 0; i < this.lineDrawables.length; i++)
        {
            this.lineDrawables[i] =
                    this.getResources().getDrawable(ResourceHelper.getDrawableId("brd_line_" + this.lineWidths[i]));
        }
        this.setAdapter(new BorderAdapter(getContext(), this.lineWidths, this.lineDrawables, true));
        // The spinner is its own listener, so picks are routed to onItemSelected below.
        this.setOnItemSelectedListener(this);
        super.onFinishInflate();
    }

    @Override
    public void onItemSelected(final AdapterView parent, final View view, final int position, final long id)
    {
        if (this.selectionHandler != null)
        {
            // With a null handler, picks are not reported.
            this.selectionHandler.selectLineWidth(this.lineWidths[position]);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView parent)
    {
    }
}
