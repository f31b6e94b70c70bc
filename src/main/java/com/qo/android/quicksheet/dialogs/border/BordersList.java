/*
 * A ListView of thirteen border line widths, 1 through 13, drawn as sample lines rather than
 * images. onFinishInflate builds the width array and installs the nested adapter. The adapter
 * reads that array through its owner on every call, so the array must exist before the list asks
 * for rows. Each row is a BorderView that takes its width from the adapter and draws itself red
 * when checked and black otherwise.
 */
package com.qo.android.quicksheet.dialogs.border;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.BorderLineRenderer;

public class BordersList extends ListView
{
    int[] lineWidths;

    public BordersList(final Context context)
    {
        this(context, null);
    }

    public BordersList(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BordersList(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onFinishInflate()
    {
        // This is the same 1 to 13 sequence the other border pickers use: index i holds i + 1.
        this.lineWidths = new int[13];
        this.lineWidths[0] = 1;
        for (int i = 1; i < this.lineWidths.length; i++)
        {
            this.lineWidths[i] = this.lineWidths[i - 1] + 1;
        }
        // Row children take no focus, and single choice mode has the list keep exactly one
        // Checkable row checked at a time.
        super.setItemsCanFocus(false);
        super.setChoiceMode(CHOICE_MODE_SINGLE);

        super.setAdapter(new BorderAdapter(this));

        super.onFinishInflate();
    }

    /**
     * The adapter holds no data of its own; its count and items both come from the owner's
     * lineWidths.
     */
    static class BorderAdapter extends BaseAdapter implements ListAdapter
    {
        private BordersList owner;

        BorderAdapter(final BordersList owner)
        {
            super();
            this.owner = owner;
        }

        @Override
        public int getCount()
        {
            return owner.lineWidths.length;
        }

        @Override
        public Object getItem(final int position)
        {
            return owner.lineWidths[position];
        }

        @Override
        public long getItemId(final int position)
        {
            // The id is the width itself, not the position, and getView relies on this to set each
            // row's width; position 0 gives 1.
            return owner.lineWidths[position];
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent)
        {
            // Rows are recycled, so the width must be reset and the view invalidated on every
            // call.
            final View view = convertView == null ? new BorderView(owner, parent.getContext()) : convertView;
            final BorderView blv = (BorderView)view;
            blv.lineWidth = (int)this.getItemId(position);
            blv.invalidate();
            return view;
        }
    }

    static class BorderView extends View implements Checkable
    {
        private BordersList owner;

        private boolean checked;

        /**
         * A one-entry state array, merged into the drawable state while the row is checked.
         */
        private final int[] checkedState =
        {
            android.R.attr.state_checked
        };
        int lineWidth;

        public BorderView(final BordersList owner, final Context context)
        {
            this(owner, context, null);
        }

        public BorderView(final BordersList owner, final Context context, final AttributeSet attrs)
        {
            this(owner, context, attrs, 0);
        }

        public BorderView(final BordersList owner, final Context context, final AttributeSet attrs, final int defStyle)
        {
            super(context, attrs, defStyle);
            this.owner = owner;
        }

        @Override
        public boolean isChecked()
        {
            return checked;
        }

        /**
         * Asks the base class for one extra slot so that state_checked fits when it is merged in.
         */
        @Override
        protected int[] onCreateDrawableState(final int extraSpace)
        {
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

            if (isChecked())
            {
                mergeDrawableStates(drawableState, this.checkedState);
            }

            return drawableState;
        }

        @Override
        protected void onDraw(final Canvas canvas)
        {
            // The line spans the full clip width at its vertical middle; a clip 20 pixels tall
            // starting at top 0 puts it at y = 10.
            final Rect rect = canvas.getClipBounds();
            final int color = isChecked() ? Color.RED : Color.BLACK;
            BorderLineRenderer.drawLine(canvas, this.lineWidth, rect.left, rect.top + (rect.height() / 2), rect.right,
                    rect.top + (rect.height() / 2), 2, color);
        }

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
        {
            // The measure specs are ignored, so every row is 60 by 20 pixels.
            setMeasuredDimension(60, 20);
        }

        @Override
        public void setChecked(final boolean checked)
        {
            // Only a real change refreshes the drawable state, so repeated calls with the same
            // value do nothing.
            if (this.checked != checked)
            {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public void toggle()
        {
            setChecked(!checked);
        }
    }
}
