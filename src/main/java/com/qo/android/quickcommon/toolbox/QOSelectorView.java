/*
 * Puts a ListAdapter behind a button and keeps the chosen position in selection, with -1 for none.
 * showSelection writes the chosen item's toString, or the unknown-item text, onto the button
 * whenever the adapter, the selection or that text changes. onClick shows the adapter in a
 * single-choice dialog, where picking a row dismisses it, records the position and then calls the
 * listener. setSelection alone never calls the listener.
 */
package com.qo.android.quickcommon.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ListAdapter;

import unnamed.SelectionListener;

/**
 * A toolbox selector: a button that shows the chosen item of its list (or a text of its own while
 * none is chosen); onClick opens the list in a dialog under its title, and the item picked there
 * becomes the chosen one and is told to the listener.
 */
public class QOSelectorView extends Button {
    private ListAdapter adapter;
    /**
     * -1 means none, and any position outside the adapter is shown the same way as none.
     */
    private int selection = -1;
    private SelectionListener listener;
    private int dropdownTitle;
    private int unknownItemText;

    public QOSelectorView(Context context) {
        super(context);
    }

    public QOSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        showSelection();
    }

    /** Chooses an item without telling the listener (as the settings shown are set). */
    public final void setSelection(int position) {
        selection = position;
        showSelection();
    }

    public final int getSelectedItemPosition() {
        return selection;
    }

    public final Object getItemAtPosition(int position) {
        // Returns null rather than throwing when there is no adapter or the position is out of
        // range, which lets showSelection fall back to the unknown text.
        return adapter == null || position < 0 || position >= adapter.getCount() ? null : adapter.getItem(position);
    }

    public final int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public final void setItemSelectedListener(SelectionListener listener) {
        this.listener = listener;
    }

    public final void setDropdownTitle(int titleRes) {
        dropdownTitle = titleRes;
    }

    /** The text shown while no item of the list is chosen. */
    public final void setUnknownItemTextRes(int textRes) {
        unknownItemText = textRes;
        showSelection();
    }

    private void showSelection() {
        Object item = getItemAtPosition(selection);
        if (item != null) {
            setText(item.toString());
        } else if (unknownItemText > 0) {
            setText(unknownItemText);
        } else {
            setText("");
        }
    }

    /** Opens the list; the item picked there is chosen and told to the listener. */
    public final void onClick() {
        if (adapter == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Without a title resource the dialog has no title.
        if (dropdownTitle > 0) {
            builder.setTitle(dropdownTitle);
        }
        // The current selection is pre-checked, and with -1 no row is checked.
        builder.setSingleChoiceItems(adapter, selection, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed first, and the button shows the new selection before the listener
                // runs.
                dialog.dismiss();
                setSelection(which);
                if (listener != null) {
                    listener.onItemSelected(which);
                }
            }
        });
        builder.show();
    }
}
