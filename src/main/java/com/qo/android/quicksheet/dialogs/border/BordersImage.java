/*
 * Shows the chosen border line as an image and, when tapped, opens a single-choice dialog listing
 * thirteen line widths, 1 through 13, each with its own drawable. onFinishInflate must run first,
 * because it fills lineWidths and lineDrawables, and both the dialog and onItemSelected index
 * those arrays. Clicks inside the dialog go to a BorderDialogClickListener that is given this
 * image. Selections reported through onItemSelected are passed on to borderListener as a width.
 */
package com.qo.android.quicksheet.dialogs.border;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.qo.android.base.ResourceHelper;

import unnamed.BorderDialogClickListener;
import unnamed.BorderImageListener;

public class BordersImage extends ImageView implements AdapterView.OnItemSelectedListener
{
    /**
     * Receives the chosen width; it may be left null, and then selections are dropped.
     */
    public BorderImageListener borderListener;
    public Drawable[] lineDrawables;
    public Integer[] lineWidths;

    public BordersImage(final Context context)
    {
        super(context);
    }

    public BordersImage(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BordersImage(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        // Widths run from 1 to 13: each entry is the previous one plus one, so index i holds i +
        // 1.
        this.lineWidths = new Integer[13];
        this.lineWidths[0] = 1;
        for (int i = 1; i < this.lineWidths.length; i++)
        {
            this.lineWidths[i] = this.lineWidths[i - 1] + 1;
        }
        this.lineDrawables = new Drawable[this.lineWidths.length];
        for (int i = 0; i < this.lineDrawables.length; i++)
        {
            // Resource names follow the width, so width 4 loads brd_line_4.
            this.lineDrawables[i] =
                    this.getResources().getDrawable(ResourceHelper.getDrawableId("brd_line_" + this.lineWidths[i]));
        }
        this.setImageDrawable(this.lineDrawables[0]);
        super.onFinishInflate();

        setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
                // A checked item of -1 opens the list with no row preselected.
                builder.setSingleChoiceItems(
                                       new BorderAdapter(getContext(), lineWidths, lineDrawables, false), -1,
                                       new BorderDialogClickListener(BordersImage.this));
                
                final AlertDialog dlg = builder.create();
                dlg.show();
                
            }
        });
    }

    @Override
    public void onItemSelected(final AdapterView parent, final View view, final int position, final long id)
    {
        if (this.borderListener != null)
        {
            // Position maps straight to a width, so position 2 reports 3.
            this.borderListener.onBorderSelected(this.lineWidths[position]);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView parent)
    {
    }
}
