/*
 * Intercepts keys at the root of a toolbar popup. On key up, back goes to the Dismissable and menu
 * goes to the OnMenuPressListener, each consumed only when that handler is set; every other event
 * takes the normal FrameLayout path. onSizeChanged calls the HideCallback only when the view
 * shrinks.
 */
package com.qo.android.quickcommon.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import unnamed.Dismissable;
import unnamed.HideCallback;

/**
 * The root view of a toolbar popup (layout sm_toolbar). The back key asks its popup to close, the
 * menu key goes to its menu listener, and a change of its size is reported so the popup can lay
 * itself out again.
 */
public class QOToolboxRootView extends FrameLayout {

    /**
     * Told when the menu key is pressed on the toolbar.
     */
    public interface OnMenuPressListener {
        void onMenuBtnPressed();
    }

    private Dismissable dismissable;
    private HideCallback listener;
    private OnMenuPressListener menuListener;

    public QOToolboxRootView(Context context) {
        super(context);
    }

    public QOToolboxRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDismissable(Dismissable dismissable) {
        this.dismissable = dismissable;
    }

    public void setListener(HideCallback listener) {
        this.listener = listener;
    }

    public void setOnMenuBtnPressListsner(OnMenuPressListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key up is handled, so the key down of back or menu still goes through the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && dismissable != null) {
                dismissable.requestDismiss();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && menuListener != null) {
                menuListener.onMenuBtnPressed();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a shrink in width or height calls onHidden; growing does not. For example, 300×200
        // becoming 300×150 calls it. The first size change reports old sizes of 0, so the first
        // layout never calls it.
        if (listener != null && (w < oldw || h < oldh)) {
            listener.onHidden();
        }
    }
}
