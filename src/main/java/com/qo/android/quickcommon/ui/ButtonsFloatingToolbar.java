/*
 * Builds the toolbar's buttons in code. Each ImageButton gets an id, an image, a click listener
 * and a content description, and is appended after the existing children. getButton finds one
 * again by its id.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * A floating toolbar of image buttons (cut, copy, paste...) by id, and extra buttons after them.
 */
public class ButtonsFloatingToolbar extends FloatingToolbar {

    public ButtonsFloatingToolbar(Context context) {
        super(context);
    }

    public ButtonsFloatingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a button with an id, its picture, what a click does, and a name it is told by. */
    public final ImageButton addButton(int id, int imageRes, View.OnClickListener listener, String name) {
        ImageButton button = new ImageButton(getContext());
        button.setId(id);
        button.setImageResource(imageRes);
        button.setOnClickListener(listener);
        // The name becomes the content description, which accessibility services read for an
        // image-only button.
        button.setContentDescription(name);
        addView(button);
        return button;
    }

    /** Adds a button after the others, with no id of its own. */
    public final ImageButton addExtraButton(int imageRes, View.OnClickListener listener, String name) {
        // getButton cannot tell NO_ID buttons apart: asking for NO_ID returns the first of them.
        return addButton(View.NO_ID, imageRes, listener, name);
    }

    /** The button with an id, or null. */
    public final ImageButton getButton(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            // The first match in child order wins, and a child with that id that is not an
            // ImageButton is skipped.
            if (getChildAt(i).getId() == id && getChildAt(i) instanceof ImageButton) {
                return (ImageButton) getChildAt(i);
            }
        }
        return null;
    }

    public final void removeAllButtons() {
        // Removes every child, not only the buttons added here.
        removeAllViews();
    }
}
