/*
 * Wraps the list's click and long-press listeners. A click records its position as lastClicked
 * before the item listener sees it. A long press calls startDrag, which snapshots the row into a
 * floating window and offers the drag to the targets set through setDragTarget and setActionsView.
 * When the main target is a ListenerOwner it follows the drag; otherwise this list keeps the drag
 * in ownDrag, moves the image and delivers the drop.
 */
package com.lormelio.mx.tablet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DragController;
import unnamed.DragTarget;
import unnamed.ListenerOwner;

/**
 * List of the tablet file manager whose rows can be dragged: a long press lifts the row into a
 * floating image and offers the drag to the drag targets (the panel strip, the actions view). A
 * tap goes to the item listener; a selectable list keeps the tapped row chosen.
 */
public class DnDListView extends ListView {
    /** Distance from the top or bottom edge, in pixels, where a drag scrolls the list. */
    private static final int SCROLL_EDGE = 40;
    private static final int SCROLL_STEP = 30;

    /**
     * Rebuilt by updateTargets with the main target first and the actions view second; drops are
     * offered in this order.
     */
    private final List<DragTarget> dragTargets = new ArrayList<DragTarget>();
    private DragTarget dragTarget;
    private DragTarget actionsView;
    private AdapterView.OnItemClickListener itemListener;
    private boolean selectable;
    private boolean showDialogs = true;
    private boolean dragging;
    /**
     * Position of the last clicked or selected row; it is -1 until there is one.
     */
    private int lastClicked = -1;
    /** A drag of this list that no panel strip follows (the storage list's): the list moves it. */
    private DragController ownDrag;
    /**
     * Screen and list coordinates of the last ACTION_DOWN; startDrag uses them to place the
     * floating image where the finger went down.
     */
    private final Point downRaw = new Point();
    private final Point downLocal = new Point();

    public DnDListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list's own click listener stays set, and callers hand theirs to
        // setItemClickListener, so lastClicked is always updated first.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lastClicked = position;
                if (itemListener != null) {
                    itemListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // A long press returns true (consumed) when a drag started, and also whenever dialogs are
        // off.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press that no target takes as a drag is left to the list's own dialogs.
                return startDrag(view, position) || !showDialogs;
            }
        });
    }

    /** Makes this a single-choice list: the row chosen by selectItem stays checked. */
    public final void initialize() {
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public final void selectItem(int position) {
        lastClicked = position;
        if (selectable) {
            // A check shows only when initialize set single-choice mode; lists that are not
            // selectable just record the position.
            setItemChecked(position, true);
        }
    }

    public final void setSelectedIndex(int index) {
        selectItem(index);
    }

    public final int getLastClicked() {
        return lastClicked;
    }

    public final void setShowDialogs(boolean showDialogs) {
        this.showDialogs = showDialogs;
    }

    public final void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemListener = listener;
    }

    public final void setItemListener(AdapterView.OnItemClickListener listener) {
        itemListener = listener;
    }

    /** The main drag target; null leaves only the actions view. */
    public final void setDragTarget(DragTarget target) {
        dragTarget = target;
        updateTargets();
    }

    /** The actions view (an ActionsView) as a second drag target; null for none. */
    public final void setActionsView(DragTarget view) {
        actionsView = view;
        updateTargets();
    }

    private void updateTargets() {
        dragTargets.clear();
        if (dragTarget != null) {
            dragTargets.add(dragTarget);
        }
        if (actionsView != null) {
            dragTargets.add(actionsView);
        }
    }

    /** The folder model of a panel list, or null when the adapter holds none. */
    public final BaseTabletFileListModel getListModel() {
        ListAdapter adapter = getAdapter();
        // Unwraps an adapter wrapped for header or footer views so the model adapter underneath is
        // found.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof BaseTabletModelListAdapter ? ((BaseTabletModelListAdapter) adapter).getModel() : null;
    }

    /** The item under a point in screen coordinates, or null. */
    public final Object getItemAt(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only attached, visible rows are tested, in screen coordinates. The first row
            // containing the point decides, and a child without a valid position gives null.
            if (child.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
                int position = getPositionForView(child);
                return position == INVALID_POSITION ? null : getItemAtPosition(position);
            }
        }
        return null;
    }

    /**
     * Scrolls the list every 100 ms on the given timer while y (screen coordinates) stays within
     * SCROLL_EDGE of the top or bottom of bounds.
     */
    public final void autoScroll(Timer timer, Rect bounds, int y) {
        final int delta;
        // With bounds.top 100 and bottom 900, y 130 lies within 40 of the top and scrolls up by 30
        // per tick. y 880 scrolls down, and y 500 returns without scheduling anything.
        if (y < bounds.top + SCROLL_EDGE) {
            delta = -SCROLL_STEP;
        } else if (y > bounds.bottom - SCROLL_EDGE) {
            delta = SCROLL_STEP;
        } else {
            return;
        }
        // The task starts after 10 ms and repeats every 100 ms until the caller cancels the timer;
        // nothing here cancels it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's thread, so the scroll is posted to the view's
                // thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollBy(delta, 90);
                    }
                });
            }
        }, 10L, 100L);
    }

    public final boolean isDragging() {
        return dragging;
    }

    /** Tells the targets that own drags (the panel strip) that a drag of this list starts or ends. */
    public final void setDragging(boolean dragging) {
        this.dragging = dragging;
        // Only targets that are ListenerOwners hear of the change; the others learn of the drag
        // through onDragStart.
        for (DragTarget target : dragTargets) {
            if (target instanceof ListenerOwner) {
                ((ListenerOwner) target).setDragging(dragging);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down point is recorded here as well as in onTouchEvent, so it is known even when a
        // row handles the touch and onTouchEvent never sees it.
        rememberDown(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        rememberDown(ev);
        // While the list owns a drag, every event moves or ends the drag, and none reaches the
        // list's scrolling or clicks.
        if (ownDrag != null) {
            followDrag(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Moves the image of the list's own drag with the finger; where the finger lifts, the targets get the drop. */
    private void followDrag(MotionEvent ev) {
        DragController drag = ownDrag;
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // Keeps the finger at the same point of the image: the window origin is the finger
            // position minus the offset taken in startDrag.
            drag.windowParams.x = x - drag.touchOffset.x;
            drag.windowParams.y = y - drag.touchOffset.y;
            drag.windowManager.updateViewLayout(drag.dragView, drag.windowParams);
            for (DragTarget target : dragTargets) {
                target.onDragOver(x, y);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            ownDrag = null;
            drag.windowManager.removeView(drag.dragView);
            drag.dragView = null;
            for (DragTarget target : dragTargets) {
                // Targets are tried in order, and the first that accepts the drop stops the loop;
                // if none accepts, the drag still ends.
                if (target.onDrop(this, drag.sourcePosition, x, y)) {
                    break;
                }
            }
            setDragging(false);
        }
    }

    private void rememberDown(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downRaw.set((int) ev.getRawX(), (int) ev.getRawY());
            downLocal.set((int) ev.getX(), (int) ev.getY());
        }
    }

    /**
     * Lifts the row at position into a floating image where the finger went down and offers the
     * drag to each target; returns whether one took it.
     */
    private boolean startDrag(View row, int position) {
        // No drag starts without a target, and a row that is not laid out cannot be snapshotted,
        // since a bitmap needs a positive width and height.
        if (dragTargets.isEmpty() || row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(bitmap);
        Drawable denied = new BitmapDrawable(getResources(), bitmap);
        denied.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        // For example, a finger down at list point (50, 230) on a row with left 0 and top 200
        // gives offset (50, 30). With the raw down at (300, 500), the window starts at (250, 470).
        Point touchOffset = new Point(downLocal.x - row.getLeft(), downLocal.y - row.getTop());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = downRaw.x - touchOffset.x;
        params.y = downRaw.y - touchOffset.y;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not touchable, so the finger's events keep going to the list beneath the image;
        // FLAG_LAYOUT_IN_SCREEN lets the window sit at raw screen coordinates.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format = PixelFormat.TRANSLUCENT;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        DragController controller = new DragController(this, position, dragTargets, image, windowManager,
                params, touchOffset, denied);
        boolean started = false;
        for (DragTarget target : dragTargets) {
            // Using |= offers the drag to every target, even after one has accepted it.
            started |= target.onDragStart(this, position, controller);
        }
        if (started) {
            // The window is added only once a target has accepted, so a refused drag leaves
            // nothing on screen.
            windowManager.addView(image, params);
            setDragging(true);
            // A ListenerOwner main target moves the drag itself; otherwise this list follows it in
            // onTouchEvent.
            if (!(dragTarget instanceof ListenerOwner)) {
                ownDrag = controller;
            }
        }
        return started;
    }
}
