package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

import unnamed.FormulaBuilderWindow;
import unnamed.OutsideTouchListener;

public class QSFormulaBuilderWindow$2 implements View.OnTouchListener {

    private FormulaBuilderWindow window;

    public QSFormulaBuilderWindow$2(FormulaBuilderWindow window) {
        this.window = window;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only touches outside the window are handled, yet the method returns true for every
        // touch.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_OUTSIDE: {
                Rect rect = new Rect();
                // handle taps on formula bar
                window.activity.getFormulaBar().getGlobalVisibleRect(rect);
                boolean touchFormula = rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY());

                // handle taps on function list
                window.activity.getFunctionList().getGlobalVisibleRect(rect);
                boolean touch = rect.contains((int) motionEvent.getRawX(),
                        (int) motionEvent.getRawY());

                //handle taps on search box
                window.activity.getSearchBar().getGlobalVisibleRect(rect);
                boolean touchSearch = rect.contains((int) motionEvent.getRawX(),
                        (int) motionEvent.getRawY());

                // handle taps on drawer
                window.activity.getDrawerHost().drawer.getHandleButton().getGlobalVisibleRect(rect);
                boolean touchDrawerHandle = rect.contains((int) motionEvent.getRawX(),
                        (int) motionEvent.getRawY());

                // handle taps on drawer panel
                window.activity.getPanelHost().getView().getGlobalVisibleRect(rect);
                boolean touchPanel = rect.contains((int) motionEvent.getRawX(),
                        (int) motionEvent.getRawY());

                // Only the formula bar, the function list and the search box keep the window open.
                boolean touchInside = touchFormula || touch || touchSearch;

                // close the window on outside touch, unless the user tapped
                // on the formula bar, the function list or the search box
                if (!touchInside) {
                    // Touches on the drawer handle or the panel still close the window.
                    window.hide();
                }

                // notify the touch listeners about the touch outside the
                // formula builder window and whether it had been on the builder's
                // parents, or a completely new surface on screen
                for (OutsideTouchListener touchListener : (LinkedList<OutsideTouchListener>) window.touchListeners) {
                    // Listeners treat touches on the panel and the drawer handle as inside, even
                    // though the window has been hidden.
                    touchListener.setTouchInside(touchInside || touchPanel || touchDrawerHandle);
                }
            }
            break;
        }
        return true;
    }
}
