/*
 * Builds and drives the sheet tab strip. setSheets inflates one tab per sheet name, and
 * viewIndexes maps each tab view to its position. onClick and the close button turn taps into
 * SheetActionListener calls. When FeatureFlags is enabled, the strip also gets a trailing add tab,
 * double-tap rename on the active tab, and a long-press drag. That drag moves an insert indicator,
 * sets dropIndex through findTabAt, and on release runs a move-sheet command through
 * UndoRedoContainer. activeIndex, sheetNames and dragging are shared between these listeners, and
 * setSheets must run before any of them act.
 */
package com.qo.android.quicksheet.sheetsbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.UndoRedoContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import unnamed.FeatureFlags;
import unnamed.RenameSheetDialog;
import unnamed.ScrollTimerTask;
import unnamed.AppFeatures;
import unnamed.SheetsBarLayout;
import unnamed.TabsCallback;
import unnamed.SheetAction;
import com.qo.android.quicksheet.actions.ActionsFactory;
import unnamed.SheetsBar;
import unnamed.SheetActionListener;

public class SheetsBarControl implements View.OnClickListener, SheetsBar
{

    /**
     * Index of the sheet that we're going to be dropped before.
     */
    int dropIndex = 0;

    /**
     * Holds the tab views; its child order matches the indexes stored in viewIndexes.
     */
    public TabsGroup tabsGroup;
    public HorizontalScrollView scrollView;
    /**
     * Set when a long press on the active tab starts a drag, and cleared by stopDragging. The
     * scroll view's touch listener ignores events while it is false.
     */
    boolean dragging = false;
    public FrameLayout container;
    Quicksheet quicksheet;
    /**
     * Synchronized map from each tab view to its position; it is rebuilt on every setSheets call.
     */
    Map viewIndexes;
    /**
     * Listeners for the SheetsBarControl.
     */
    ArrayList listeners;
    // Tab currently shown in the view.
    int activeIndex = 0;
    /**
     * Last list given to setSheets; relayout redraws from it, and the rename dialog receives it.
     */
    List sheetNames;
    public View insertIndicator;
    /**
     * Gesture detector used to capture double-taps.
     */
    GestureDetector gestureDetector;

    /**
     * Each timer is non-null only while a ScrollTimerTask runs for its edge zone; the cancel
     * methods reset it to null.
     */
    Timer leftScrollTimer;
    Timer rightScrollTimer;

    String activeSheetName;
    UndoRedoContainer undoContainer;
    private TabsCallback tabsCallback;

    public SheetsBarControl(FrameLayout container, Quicksheet qsContainer)
    {
        this.container = container;
        tabsGroup = (TabsGroup) qsContainer.findViewById(ResourceHelper.getViewId("sheets_bar")); //$NON-NLS-1$
        scrollView = (HorizontalScrollView) qsContainer.findViewById(ResourceHelper.getViewId("sheets_bar_container")); //$NON-NLS-1$
        quicksheet = qsContainer;
        // viewIndexes is created here, but listeners stays null until addListener is called; every
        // caller checks for that null.
        viewIndexes = Collections.synchronizedMap(new HashMap());

        insertIndicator = new ImageView(quicksheet);
        ((ImageView) insertIndicator).setImageDrawable(quicksheet.getResources().getDrawable(ResourceHelper.getDrawableId("tab_insert_sheet_icon"))); //$NON-NLS-1$
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        insertIndicator.setLayoutParams(params);
        // The insert indicator is hidden until a drag starts, and stopDragging hides it again.
        insertIndicator.setVisibility(View.GONE);
        this.container.addView(insertIndicator);

        gestureDetector = new GestureDetector(quicksheet, new GestureDetector.SimpleOnGestureListener()
        {

            @Override
            public boolean onDoubleTap(MotionEvent event)
            {
                // Rename by double tap only works when FeatureFlags is enabled; the method still
                // returns true either way.
                if (FeatureFlags.isEnabled())
                {

                    // Uses the model's active sheet index, not activeIndex, to find the tab view.
                    View activeTabView = tabsGroup.getChildAt(quicksheet.getActiveSheetIndex());

                    Rect r;
                    if (activeTabView != null)
                    {
                        r = new Rect();
                        activeTabView.getGlobalVisibleRect(r);

                    } else
                    {
                        // With no tab view the rect stays empty, so the contains test below fails
                        // and no dialog opens.
                        r = new Rect();
                    }

                    // Raw screen coordinates are compared with the tab's on-screen rect, so the
                    // double tap must land on the active tab itself.
                    if (r.contains((int) event.getRawX(), (int) event.getRawY()))
                    {
                        if (quicksheet != null)
                        {
                            quicksheet.dismissPopup();
                        }

                        new RenameSheetDialog(quicksheet, activeSheetName, activeIndex, listeners, sheetNames).open();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Calls onSheetSelected on every registered listener in the order they were added; it does
     * nothing if none were added.
     */
    private void notifySheetSelected(Integer id)
    {
        if (listeners != null && listeners.size() > 0)
        {
            Iterator iter = listeners.iterator();
            while (iter.hasNext())
            {
                SheetActionListener sheetsBarListener = (SheetActionListener) iter.next();
                sheetsBarListener.onSheetSelected(id);
            }

        }

    }

    /**
     * Returns the drop index and the on-screen left edge of the tab under x, where x is in strip
     * coordinates with the scroll subtracted. Indexes past the active tab drop by one, because
     * moving that tab out shifts later tabs left. Example: scrollX 100 and tabs spanning 0-120,
     * 120-240, 240-360 give visible spans -100-20, 20-140, 140-260. Then x=50 hits tab 1, and with
     * activeIndex 0 the result is (0, 20).
     */
    public final Pair findTabAt(int x)
    {
        int lastIndex = (tabsGroup.getChildCount() - 1);
        // Any x at or past the last child's left edge goes to the else branch. When FeatureFlags
        // is on, that last child is the add tab.
        if (x < tabsGroup.getChildAt(lastIndex).getLeft() - scrollView.getScrollX())
        {
            for (int i = 0; i <= lastIndex; i++)
            {
                View child = tabsGroup.getChildAt(i);
                int right = child.getRight();
                int left = child.getLeft();

                if (x >= left - scrollView.getScrollX() && x < right - scrollView.getScrollX())
                {
                    if (i > activeIndex)
                    {
                        i -= 1;
                    }
                    return new Pair(i, left - scrollView.getScrollX());
                }
            }
        } else
        {
            // lastIndex - 1 is the last slot that holds a sheet when the add tab is present.
            return new Pair(lastIndex - 1, (tabsGroup.getChildAt(lastIndex).getLeft()) - scrollView.getScrollX());
        }

        // Reached only when x lies in no child, such as left of the first tab. The -15 edge puts
        // the indicator just off the left side.
        return new Pair(0, -15);
    }

    /**
     * Has a side effect: it stores the drop index from findTabAt in dropIndex, which the ACTION_UP
     * handler reads later.
     */
    public final FrameLayout.LayoutParams createIndicatorLayoutParams(int x)
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        Pair p = findTabAt(x);
        dropIndex = (Integer) p.first;
        // Subtracting half the indicator width centres it on the tab boundary.
        params.setMargins((Integer) p.second - insertIndicator.getWidth() / 2, -5, 0, 0);
        return params;
    }

    @Override
    public final void stopDragging()
    {
        insertIndicator.setVisibility(View.GONE);
        // Removes the drag listener from the scroll view so normal scrolling comes back.
        scrollView.setOnTouchListener(null);
        dragging = false;
        // onResetBottomMargin is only called if a callback was set with setListener.
        if (tabsCallback != null)
        {
            tabsCallback.onResetBottomMargin();
        }
    }

    // a panel over the grid (the formula keypad) takes this much room at the top: the tabs move
    // down by it.
    public final void setTopOffset(int offset)
    {
        container.setPadding(container.getPaddingLeft(), offset, container.getPaddingRight(), container.getPaddingBottom());
    }

    @Override
    public final void setLayout(SheetsBarLayout layout)
    {
        // The layout receives this control through setBar.
        layout.setBar(this);
    }

    @Override
    public final void setListener(TabsCallback callback)
    {
        tabsCallback = callback;
    }

    @Override
    public final void setUndoContainer(UndoRedoContainer container)
    {
        undoContainer = container;
    }

    // where the bar stands on the screen.
    @Override
    public final Rect getBounds()
    {
        Rect bounds = new Rect();
        tabsGroup.getGlobalVisibleRect(bounds);
        return bounds;
    }

    // shows the tabs again, after the screen has changed size.
    @Override
    public final void relayout()
    {
        // Does nothing if setSheets has never run.
        if (sheetNames != null)
        {
            setSheets(sheetNames, activeIndex);
        }
    }

    @Override
    public final void setVisibility(int visibility)
    {
        tabsGroup.setVisibility(visibility);
    }

    @Override
    public final void addListener(SheetActionListener sheetsBarListener)
    {
        // The list is created on the first addListener call, and duplicates are not filtered.
        if (listeners == null)
        {
            listeners = new ArrayList();
        }
        listeners.add(sheetsBarListener);
    }

    @Override
    public final void setSheets(List sheetNames, final int activeIndex)
    {
        // These fields are set before the views are rebuilt because the listeners created below
        // read them.
        this.activeIndex = activeIndex;
        this.sheetNames = sheetNames;
        // Drops every old tab view and its index, so each call rebuilds the whole strip.
        tabsGroup.removeAllViews();
        viewIndexes.clear();
        Iterator iterator = sheetNames.iterator();
        int index = 0;
        while (iterator.hasNext())
        {
            View child;
            String sheetName = (String) iterator.next();
            // The active tab uses its own layout, which must contain a tab_close_btn; the inactive
            // layout is never searched for one.
            child = 
            	(index == activeIndex) ? 
            	View.inflate(tabsGroup.getContext(), ResourceHelper.getLayoutId("sheet_active_tab_view"), null) :
                View.inflate(tabsGroup.getContext(), ResourceHelper.getLayoutId("sheet_tab_view"), null); //$NON-NLS-1$
            if (index == activeIndex)
            {
                View.OnTouchListener touchListener = new View.OnTouchListener()
                {


                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        // The double-tap detector sees every touch on the active tab. If it does
                        // not consume a release, that release ends any drag.
                        boolean handled = gestureDetector.onTouchEvent(motionEvent);
                        if (!handled)
                        {
                            switch (motionEvent.getActionMasked())
                            {
                                case MotionEvent.ACTION_UP:
                                    stopDragging();
                            }
                        }
                        // Returns false so the click and long-click listeners on the same view
                        // still fire.
                        return false;
                    }
                };
                child.setOnTouchListener(touchListener);
            }
            tabsGroup.addView(child);
            viewIndexes.put(child, index);
            TextView textView = (TextView) child.findViewById(ResourceHelper.getViewId("tab_text_view"));
            textView.setText(sheetName);
            // Every tab gets size 13 here; the active tab is raised to 15 just below.
            textView.setTextSize(13);
            child.setOnClickListener(this);
            if (index == activeIndex)
            {
                textView.setTextSize(15);
                tabsGroup.setActiveTab(activeIndex);
                activeSheetName = sheetName;
                ImageButton closeBtn = (ImageButton) child.findViewById(ResourceHelper.getViewId("tab_close_btn"));
                closeBtn.setOnClickListener(new DeleteSheetButtonListener(this, index));

                // Deleting is not offered when only one sheet remains, or when FeatureFlags is
                // off.
                if (sheetNames.size() == 1 || !FeatureFlags.isEnabled())
                {
                    closeBtn.setVisibility(View.GONE);
                }
            }
            // Long-press dragging is wired only when FeatureFlags is enabled. In that case the add
            // tab is always appended after the sheets.
            if (FeatureFlags.isEnabled())
            {
                child.setOnLongClickListener(new View.OnLongClickListener()
                {


                    public boolean onLongClick(View view)
                    {
                        boolean singleShow = false;
                        // Only the active tab can be dragged; a long press on any other tab
                        // returns false and is not consumed.
                        if (((Integer) viewIndexes.get(view)).intValue() == activeIndex)
                        {
                            if (SheetsBarControl.this.sheetNames.size() > 1)
                            {
                                if (quicksheet != null && quicksheet.getFormulaKeypad() != null)
                                {
                                    // A drag starts only when the formula keypad exists and its
                                    // panel is hidden; otherwise singleShow stays false.
                                    singleShow = !quicksheet.getFormulaKeypad().isPanelVisible();
                                }
                                if (singleShow)
                                {
                                    dragging = true;
                                    // Child activeIndex + 1 always exists here, because the add
                                    // tab follows the last sheet whenever this listener is set.
                                    // The indicator starts at the active tab's right neighbour.
                                    int targetLeft = tabsGroup.getChildAt(activeIndex + 1).getLeft() - scrollView.getScrollX();
                                    if (activeIndex == tabsGroup.getChildCount() - 1)
                                    {
                                        targetLeft = tabsGroup.getChildAt(activeIndex).getLeft() - scrollView.getScrollX();
                                    }
                                    // This call also sets the starting dropIndex.
                                    FrameLayout.LayoutParams params = createIndicatorLayoutParams(targetLeft);
                                    insertIndicator.setVisibility(View.VISIBLE);
                                    insertIndicator.setLayoutParams(params);
                                    View.OnTouchListener touchListener = new View.OnTouchListener()
                                    {


                                        // While dragging, this listener sits on the scroll view
                                        // and always returns true, so the scroll view does not
                                        // scroll from these touches.
                                        public boolean onTouch(View view, MotionEvent motionEvent)
                                        {
                                            if (dragging)
                                            {


                                                switch (motionEvent.getActionMasked())
                                                {
                                                    case MotionEvent.ACTION_UP:
                                                        stopDragging();
                                                        cancelTimers();
                                                        // The command moves the model's active sheet to the
                                                        // last dropIndex. It goes into the UndoRedoContainer
                                                        // singleton before execute runs, so the move can be
                                                        // undone.
                                                        int activeSheetIndex = quicksheet.getActiveSheetIndex();
                                                        int insertionIndex = dropIndex;
                                                        ActionsFactory.getInstance();
                                                        SheetAction command = ActionsFactory.createMoveSheetCommand(listeners, activeSheetIndex, insertionIndex);
                                                        UndoRedoContainer.getInstance().add(command);
                                                        command.execute();
                                                        stopDragging();
                                                        break;
                                                    // A cancelled gesture ends the drag without moving
                                                    // the sheet.
                                                    case MotionEvent.ACTION_CANCEL:
                                                        stopDragging();
                                                        break;
                                                    case MotionEvent.ACTION_MOVE:
                                                        int x = (int) motionEvent.getRawX();
                                                        int scrW = ((WindowManager) quicksheet.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                                                        // getX is relative to the scroll view. Past the last
                                                        // child's left edge the indicator just follows the
                                                        // finger, and any scroll timer is stopped.
                                                        if (motionEvent.getX() > tabsGroup.getChildAt(tabsGroup.getChildCount() - 1)
                                                                .getLeft() - scrollView.getScrollX())
                                                        {//after last element
                                                            cancelTimers();
                                                            FrameLayout.LayoutParams params = createIndicatorLayoutParams(x);
                                                            insertIndicator.setLayoutParams(params);
                                                            insertIndicator.invalidate();
                                                        } else
                                                        {
                                                            // These are fractions of the screen width that mark
                                                            // the edge zones. On a 1080-pixel phone screen the
                                                            // left zone is below 162 and the right zone is above
                                                            // 918; tablets use 10.8 and 972.
                                                            float leftYStart, leftYEnd;
                                                            if (AppFeatures.isTabletUx())
                                                            {
                                                                leftYStart = (float) 0.01;
                                                                leftYEnd = (float) 0.9;
                                                            } else
                                                            {
                                                                leftYStart = (float) 0.15;
                                                                leftYEnd = (float) 0.85;
                                                            }
                                                            if (motionEvent.getX() < scrW * leftYStart)
                                                            {//left scroller
                                                                ScrollTimerTask timerTask = new ScrollTimerTask(SheetsBarControl.this, x, true);
                                                                // Starts the left timer only if it is not already
                                                                // running. The right timer is cancelled first, so
                                                                // only one edge timer runs at a time. The task fires
                                                                // at once and then every 750 ms.
                                                                if (leftScrollTimer == null)
                                                                {
                                                                    leftScrollTimer = new Timer();
                                                                    cancelRightScrollTimer();
                                                                    leftScrollTimer.scheduleAtFixedRate(timerTask, 0, 750);
                                                                } else
                                                                {
                                                                    timerTask.touchX = x;
                                                                }
                                                            } else if (motionEvent.getX() > scrW * leftYEnd)
                                                            {//right scroller
                                                                ScrollTimerTask timerTask = new ScrollTimerTask(SheetsBarControl.this, x, false);
                                                                if (rightScrollTimer == null)
                                                                {
                                                                    rightScrollTimer = new Timer();
                                                                    cancelLeftScrollTimer();
                                                                    rightScrollTimer.scheduleAtFixedRate(timerTask, 0, 750);
                                                                } else
                                                                {
                                                                    timerTask.touchX = x;
                                                                }
                                                            } else
                                                            {//in the middle
                                                                // In the middle zone any edge timer stops and the
                                                                // indicator follows the finger, which updates
                                                                // dropIndex.
                                                                cancelTimers();
                                                                FrameLayout.LayoutParams params = createIndicatorLayoutParams(x);
                                                                insertIndicator.setLayoutParams(params);
                                                                insertIndicator.invalidate();
                                                            }
                                                        }
                                                        break;
                                                }
                                            }
                                            return true;
                                        }
                                    };
                                    // Touches go to the scroll view until stopDragging removes
                                    // this listener.
                                    scrollView.setOnTouchListener(touchListener);
                                    return true;
                                }
                            }
                            // Reached only when the drag did not start, so the long press is not
                            // consumed.
                            return singleShow;
                        } else
                        {
                            return false;
                        }
                    }
                });
            }
            ++index;
        }
        // The add tab is indexed as one past the last sheet. onClick uses that to tell an add-tab
        // tap from a sheet tap.
        if (FeatureFlags.isEnabled())
        {
            final View addTabView = View.inflate(tabsGroup.getContext(), ResourceHelper.getLayoutId("sheet_tab_add_view"), null); //$NON-NLS-1$
            tabsGroup.addView(addTabView);
            viewIndexes.put(addTabView, index);
            addTabView.setOnClickListener(this);
            ImageView closeBtn = (ImageView) addTabView.findViewById(ResourceHelper.getViewId("tab_close_btn"));
            closeBtn.setVisibility(ImageView.VISIBLE);
        }
    }

    /**
     * Stops both edge timers, and is safe to call when neither is running.
     */
    final void cancelTimers()
    {
        cancelLeftScrollTimer();
        cancelRightScrollTimer();
    }

    final void cancelRightScrollTimer()
    {
        if (rightScrollTimer != null)
        {
            rightScrollTimer.cancel();
            rightScrollTimer = null;
        }

    }

    final void cancelLeftScrollTimer()
    {
        if (leftScrollTimer != null)
        {
            leftScrollTimer.cancel();
            leftScrollTimer = null;
        }
    }

    /**
     * Only views with a background and an index in viewIndexes respond. With FeatureFlags on, the
     * largest index is the add tab and fires onSheetAdded; every smaller index selects that sheet.
     */
    @Override
    public void onClick(View view)
    {
        Integer id;
        if (view != null && view.getBackground() != null && viewIndexes != null)
        {
            id = (Integer) viewIndexes.get(view);
            if (id != null)
            {
                if (FeatureFlags.isEnabled())
                {
                    if (id.intValue() < viewIndexes.size() - 1)
                    {
                        notifySheetSelected(id);
                    } else if (id.intValue() == viewIndexes.size() - 1)
                    {
                        if (listeners != null && listeners.size() > 0)
                        {
                            Iterator iter = listeners.iterator();
                            while (iter.hasNext())
                            {
                                SheetActionListener sheetsBarListener = (SheetActionListener) iter.next();
                                sheetsBarListener.onSheetAdded();
                            }
                        }
                    }
                } else
                {
                    // With FeatureFlags off there is no add tab, so every index is a sheet.
                    if (id.intValue() <= viewIndexes.size() - 1)
                    {
                        notifySheetSelected(id);
                    }
                }
            }
        }
    }

    /**
     * Holds the index of the active tab at the time setSheets ran. Each click reports that index
     * to every listener through onSheetRemoved.
     */
    class DeleteSheetButtonListener implements View.OnClickListener
    {
        private SheetsBarControl control;
        private int index;

        DeleteSheetButtonListener(SheetsBarControl control, int index)
        {
            this.control = control;
            this.index = index;
        }

        @Override
        public void onClick(View view)
        {
            if (control.listeners != null && control.listeners.size() > 0)
            {
                Iterator iter = control.listeners.iterator();
                while (iter.hasNext())
                {
                    SheetActionListener sheetsBarListener = (SheetActionListener) iter.next();
                    sheetsBarListener.onSheetRemoved(index);
                }
            }
        }
    }
}
