/*
 * Handles touches that land outside the picker popup. The panel stays open only when the touch
 * hits the label, apply or discard button. Each registered SelectionChangeListener is then told
 * whether the touch hit any of five formula-area views: those three buttons, the secondary keypad
 * panel and the formula bar.
 */
package unnamed;

import android.graphics.Rect;

import java.util.Iterator;

final class BuilderTouchListener implements android.view.View.OnTouchListener {

    private FunctionBuilderPanel panel;

    BuilderTouchListener(FunctionBuilderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onTouch(android.view.View view, android.view.MotionEvent event) {
        // ACTION_OUTSIDE is delivered for touches outside the popup window.
        if (event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE) {
            // One Rect is reused, and each getGlobalVisibleRect call overwrites it, so each hit
            // test must run right after its own call; raw coordinates are used because the
            // rectangles are in screen terms.
            Rect allow = new Rect();
            panel.activity.getLabelButton().getGlobalVisibleRect(allow);
            boolean insideFx = allow.contains((int) event.getRawX(), (int) event.getRawY());
            panel.activity.getApplyButton().getGlobalVisibleRect(allow);
            boolean insideApply = allow.contains((int) event.getRawX(), (int) event.getRawY());
            panel.activity.getDiscardButton().getGlobalVisibleRect(allow);
            boolean insideDiscard = allow.contains((int) event.getRawX(), (int) event.getRawY());
            panel.activity.getFormulaKeypad().replacePanel.getGlobalVisibleRect(allow);
            boolean insideSecondary = allow.contains((int) event.getRawX(), (int) event.getRawY());
            panel.activity.getFormulaInput().getBarView().getGlobalVisibleRect(allow);
            boolean insideFormula = allow.contains((int) event.getRawX(), (int) event.getRawY());
            boolean inside = false;
            inside = insideFx || insideApply || insideDiscard ? true : false;
            if (!inside) {
                panel.hidePanel();
            }

            Iterator iterator = panel.selectionListeners.iterator();

            boolean hit = false;
            while (iterator.hasNext()) {
                SelectionChangeListener listener = (SelectionChangeListener) iterator.next();
                hit = insideFx || insideApply || insideDiscard || insideFormula || insideSecondary;
                listener.onInsideTouch(hit);
            }
        }

        // Every touch is consumed, including ones inside the popup.
        return true;
    }

}
