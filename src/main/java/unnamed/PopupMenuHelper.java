/*
 * Wraps a PopupWindow tied to an anchor view. The constructor installs a PopupTouchListener, so a
 * touch outside the window calls dismiss. It then calls the initialize hook. configurePopup
 * applies wrap-content size, focus and outside-touch settings, and needs setContentView to have
 * been called first. The showing flag backs isShowing; both dismiss and dismissWindow clear it.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupMenuHelper {
	
	private Drawable background = null;
    protected final View anchorView;
    protected final PopupWindow popupWindow;

    protected final WindowManager windowManager;

    View contentView;
    boolean showing;

    /**
     * Creates the popup for a specific anchor view.
     *
     * @param anchor This will be used as the anchor view for the popup window
     */
    public PopupMenuHelper(View anchor) {
        this.anchorView = anchor;
        // The popup uses the anchor's context, so it belongs to the same window context as the
        // anchor.
        this.popupWindow = new PopupWindow(anchor.getContext());
        this.popupWindow.setTouchInterceptor(new PopupTouchListener(this));
        this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
        // initialize runs inside this constructor, before a subclass's own field initializers, so
        // overrides must not rely on those fields.
        initialize();
    }

    public final View getAnchorView() {
        return this.anchorView;
    }

    public final PopupWindow getPopupWindow() {
        return this.popupWindow;
    }

    public final void setContentView(View root) {
        this.contentView = root;
        this.popupWindow.setContentView(root);
    }

    public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.popupWindow.setOnDismissListener(listener);
    }

    protected void initialize() {
    }

    /**
     * Throws IllegalStateException if no content view was set. It then sets the content view on
     * the window again after changing the window's settings.
     */
    protected void configurePopup() {
        if (null == this.contentView) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setContentView(this.contentView);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Overridable. Outside touches reach this method through PopupTouchListener, so any override
     * also runs for them.
     */
    public void dismiss() {
        showing = false;
        this.popupWindow.dismiss();
    }

    /**
     * Closes the window only, without what a subclass's dismiss() adds to it.
     */
    public final void dismissWindow() {
        showing = false;
        this.popupWindow.dismiss();
    }
}
