/*
 * Places itself from a selection rectangle asked of its listeners, and runs alpha animations whose
 * listener objects change its visibility. show places the toolbar beside the selection and then
 * fades it in. hide fades it out only while it is visible, and dismiss drops any running fade and
 * hides it at once.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import unnamed.KeyListener;
import unnamed.ScrollListener;
import unnamed.ToolbarHideListener;
import unnamed.ToolbarShowListener;

/**
 * A small toolbar that floats over a document next to the selection. It fades in when shown and
 * fades out when hidden; it turns visible as its show animation starts and invisible once its hide
 * animation ends.
 */
public class FloatingToolbar extends LinearLayout {
    /**
     * Length of both fades in milliseconds.
     */
    static final long FADE_MILLIS = 200;

    public FloatingToolbar(Context context) {
        this(context, null);
    }

    public FloatingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    // where the selection is, to show beside it.
    private KeyListener actionListener;

    public final void setActionListener(KeyListener listener) {
        actionListener = listener;
    }

    // or where the word page's selection is (its bounds)
    private ScrollListener scrollListener;

    public final void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /** Fades the toolbar in, above the selection (below it when there is no room above). */
    public final void show() {
        if (actionListener != null || scrollListener != null) {
            // The scroll listener wins when both are set, and the check above guarantees the one
            // asked is not null.
            Rect selection = scrollListener != null ? scrollListener.getSelectionBounds() : actionListener.getSelectionRect();
            if (selection != null) {
                // beside the selection, kept on the screen (its buttons may have just come: measured now)
                measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // The widest left offset that keeps the toolbar inside its parent. Without a View
                // parent the selection's left edge is used, so only the clamp at 0 applies.
                int room = getParent() instanceof android.view.View ? ((android.view.View) getParent()).getWidth() - getMeasuredWidth() : selection.left;
                // Clamped to [0, room]. With a parent 720 wide, a toolbar 300 wide and the
                // selection at 600, room is 420 and x = 420; a negative room gives 0.
                setTranslationX(Math.max(0, Math.min(selection.left, room)));
                // Goes above the selection when its top leaves room for the toolbar's height,
                // otherwise just under its bottom.
                setTranslationY(selection.top - getMeasuredHeight() >= 0 ? selection.top - getMeasuredHeight() : selection.bottom);
            }
        }
        // The fade runs even when no position was found, and the toolbar keeps its last
        // translation.
        Animation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(FADE_MILLIS);
        fade.setAnimationListener(new ToolbarShowListener(this));
        startAnimation(fade);
    }

    /** Fades the toolbar out, when it shows. */
    public final void hide() {
        // A toolbar that is not visible gets no fade, so hide can be called at any time.
        if (getVisibility() != VISIBLE) {
            return;
        }
        Animation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(FADE_MILLIS);
        fade.setAnimationListener(new ToolbarHideListener(this));
        startAnimation(fade);
    }

    /** Takes the toolbar away at once. */
    public final void dismiss() {
        // Stops any fade in progress before hiding.
        clearAnimation();
        setVisibility(INVISIBLE);
    }
}
