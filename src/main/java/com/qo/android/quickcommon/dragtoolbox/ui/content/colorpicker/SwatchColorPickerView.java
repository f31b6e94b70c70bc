/*
 * Shows an array of colours as a grid of swatches fed by SwatchColorsAdapter, which reads colors
 * from this view. A tap looks up the colour at the tapped position and passes it to every listener
 * in colorSet. The set starts empty and is replaced by a shared one through setColorSet. setColors
 * swaps the array and the column count and refreshes the grid.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.HashSet;
import java.util.Iterator;

import unnamed.ColorSelectionListener;

/**
 * A grid of colour swatches, columnCount wide. A tap on a swatch passes its colour to each
 * ColorSelectionListener of the picker that holds the grid.
 */
public class SwatchColorPickerView extends GridView {

    /** Black to white, then the plain hues: two rows of seven. */
    public static final int[] DEFAULT_COLORS = {
        0xFF000000, 0xFF404040, 0xFF808080, 0xFFA6A6A6, 0xFFD9D9D9, 0xFFF2F2F2, 0xFFFFFFFF,
        0xFFC00000, 0xFFFF0000, 0xFFFFC000, 0xFFFFFF00, 0xFF00B050, 0xFF0070C0, 0xFF7030A0,
    };

    /** The default colours with light and dark shades of the hues: five rows of seven. */
    public static final int[] DEFAULT_EXTENDED_SWATCH_COLORS = {
        0xFF000000, 0xFF404040, 0xFF808080, 0xFFA6A6A6, 0xFFD9D9D9, 0xFFF2F2F2, 0xFFFFFFFF,
        0xFFC00000, 0xFFFF0000, 0xFFFFC000, 0xFFFFFF00, 0xFF00B050, 0xFF0070C0, 0xFF7030A0,
        0xFFFF9999, 0xFFFFCC99, 0xFFFFE699, 0xFFFFFF99, 0xFF99E6B9, 0xFF99C6E6, 0xFFC6A6D9,
        0xFF800000, 0xFF994C00, 0xFF997300, 0xFF808000, 0xFF006633, 0xFF003F6E, 0xFF401C5E,
        0xFF1F497D, 0xFF4F81BD, 0xFFC0504D, 0xFF9BBB59, 0xFF8064A2, 0xFF4BACC6, 0xFFF79646,
    };

    /** The theme palette of the format panels: five rows of seven. */
    public static final int[] DEFAULT_PALETTE = {
        0xFFFFFFFF, 0xFF000000, 0xFFEEECE1, 0xFF1F497D, 0xFF4F81BD, 0xFFC0504D, 0xFF9BBB59,
        0xFFF2F2F2, 0xFF7F7F7F, 0xFFDDD9C3, 0xFFC6D9F0, 0xFFDBE5F1, 0xFFF2DCDB, 0xFFEBF1DD,
        0xFFD8D8D8, 0xFF595959, 0xFFC4BD97, 0xFF8DB3E2, 0xFFB8CCE4, 0xFFE5B9B7, 0xFFD7E3BC,
        0xFFBFBFBF, 0xFF3F3F3F, 0xFF938953, 0xFF548DD4, 0xFF95B3D7, 0xFFD99694, 0xFFC3D69B,
        0xFFA5A5A5, 0xFF262626, 0xFF494429, 0xFF17365D, 0xFF366092, 0xFF953734, 0xFF76923C,
    };

    /**
     * Starts on the 14 default colours in 7 columns. setColors keeps the caller's array itself
     * rather than a copy.
     */
    protected int[] colors = DEFAULT_COLORS;
    protected int columnCount = 7;
    protected SwatchColorPickerView$SwatchColorsAdapter adapter;
    /**
     * Empty until setColorSet is called, so taps before then reach no one.
     */
    private HashSet colorSet = new HashSet();

    public SwatchColorPickerView(Context context) {
        super(context);
        // Creates the adapter, which setColors relies on.
        buildLayout(context);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read at tap time, so a tap after setColors gets the colour from the new array.
                // Every set entry must be a ColorSelectionListener, or the cast throws.
                int color = colors[position];
                for (Iterator it = colorSet.iterator(); it.hasNext();) {
                    ((ColorSelectionListener) it.next()).onColorSelected(color);
                }
            }
        });
    }

    protected void buildLayout(Context context) {
        setNumColumns(columnCount);
        // Two pixels between cells in both directions.
        setHorizontalSpacing(2);
        setVerticalSpacing(2);
        adapter = new SwatchColorPickerView$SwatchColorsAdapter(this, context);
        setAdapter(adapter);
    }

    /** The listeners a tap is passed to; the picker shares one set among its layouts. */
    public void setColorSet(HashSet colorSet) {
        this.colorSet = colorSet;
    }

    /** Shows these colours, columns wide. */
    public void setColors(int[] colors, int columns) {
        this.colors = colors;
        this.columnCount = columns;
        setNumColumns(columns);
        // Makes the grid ask the adapter again, and the adapter now counts and draws the new
        // array.
        adapter.notifyDataSetChanged();
    }
}
