/*
 * Tablet drop target with four action buttons (rename, send, delete, share) that perform an action
 * on items dragged onto them. onDragStart records the dragged items as a pending selection. onDrop
 * enables only the buttons whose action the NavigationListener context accepts for that selection,
 * hit-tests the drop point, and reports the chosen action before resetting. The buttons sit in a
 * static array filled by onFinishInflate, so hit testing and drops need the layout to have been
 * inflated first.
 */
package com.lormelio.mx.tablet;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxFile;

import unnamed.NavigationListener;
import unnamed.DragTarget;
import unnamed.DragController;
import unnamed.ButtonClickListener;

public class ActionsView extends LinearLayout implements DragTarget {
    /**
     * Maps each button slot to its action code: rename 2, send 1, delete 0, share 3.
     */
    private static final int[] buttonIndexes = {2, 1, 0, 3};
    private static final ImageView[] buttons = {null, null, null, null};
    private Object pendingSelection = null;
    private PopupWindow popup = null;
    private NavigationListener actionHandler = null;
    private View anchorView = null;

	public ActionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The hosting context must implement NavigationListener, or the cast throws.
		actionHandler = (NavigationListener) context;
	}
	
	@Override
	public final boolean hitTest(int x, int y) {
	    boolean hitSomething = false;
        for (ImageView button : buttons) {
            int[] pos = new int[2];
            button.getLocationOnScreen(pos);
            // Each button covers a half-open screen rectangle, and disabled buttons never count as
            // hit. For a 40x40 button at (100,50), x=139,y=89 hits but x=140 misses. Every
            // button's selected state is set to its own hit result.
            boolean hit = (button.isEnabled() && x >= pos[0] && y >= pos[1] && (x < pos[0] + button.getWidth())
                    && (y < pos[1] + button.getHeight()));
            hitSomething |= hit;
            button.setSelected(hit);
        }
        return hitSomething;
	}
	
	@Override
	public final void onDragMoved(AdapterView<?> sourceView, int position) {
	}
	
    @Override
    public final boolean onDragStart(AdapterView<?> sourceView, int position, DragController controller) {

        // Dragging an unavailable file system item from a list other than a file list is refused
        // before any selection is recorded.
        if (sourceView.getAdapter() != null && !(sourceView.getAdapter() instanceof TblFileListAdapter)) {
            Object selection = sourceView.getItemAtPosition(position);
            if (selection instanceof FileSystemInfo) {
                FileSystemInfo fsi = (FileSystemInfo) selection;
                if (!fsi.isAvailable())
                    return false;
            }
        }

        // A new drag takes the place of a selection still pending from a drag that ended on
        // another target. From a file list, the list's selected files are used; if none is
        // selected, the dragged item alone is used.
        pendingSelection = null;
        if (sourceView.getAdapter() != null) {
            if (sourceView.getAdapter() instanceof TblFileListAdapter) {
                final TblFileListAdapter filesAdapter = (TblFileListAdapter) sourceView.getAdapter();
                MxFile[] list = ((TabletFileListModel) filesAdapter.getModel()).getSelectedFiles();
                pendingSelection = (list == null || list.length == 0) ? new MxFile[]{(MxFile) sourceView.getItemAtPosition(position)} : list;
            } else {
                pendingSelection = sourceView.getItemAtPosition(position);
            }
        }
        actionHandler.beginSelection();
        return true;
    }

    @Override
    public final boolean onDrop(AdapterView<?> sourceView, int position, int x, int y) {
        // Re-enabling depends on the pending selection: with none, every button stays enabled;
        // otherwise a button is enabled only if its action can be performed on it.
        actionHandler.clearSelection();
        for (int i = 0; i < buttons.length; ++i) {
            ImageView button = buttons[i];
            boolean enabled = pendingSelection == null || actionHandler.canPerformAction(buttonIndexes[i], pendingSelection);
            button.setSelected(false);
            button.setEnabled(enabled);
        }
        // a drop on an enabled button carries out its action on the dragged selection
        boolean dropped = pendingSelection != null && hitTest(x, y);
        for (int i = 0; i < buttons.length; ++i) {
            if (dropped && buttons[i].isSelected()) {
                buttons[i].setSelected(false);
                actionHandler.onActionSelected(buttonIndexes[i], pendingSelection);
            }
            // Every button is enabled again after the drop, whether or not an action ran.
            buttons[i].setEnabled(true);
        }
        pendingSelection = null;
        return dropped;
    }

    @Override
    public final void onDragCancelled() {
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Buttons are found by resource name and each is bound to its action code and a hint
		// string name for click handling.
		buttons[0] = (ImageView) findViewById(ResourceHelper.getViewId("rename_button"));
		buttons[0].setVisibility(View.VISIBLE);
		bindButton(buttons[0], buttonIndexes[0], "drag_info_rename");
		
		buttons[1] = (ImageView) findViewById(ResourceHelper.getViewId("send_button"));
		buttons[1].setVisibility(View.VISIBLE);
		bindButton(buttons[1], buttonIndexes[1], "drag_info_share");
		
		buttons[2] = (ImageView) findViewById(ResourceHelper.getViewId("delete_button"));
		buttons[2].setVisibility(View.VISIBLE);
		bindButton(buttons[2], buttonIndexes[2], "drag_info_delete");

        buttons[3] = (ImageView) findViewById(ResourceHelper.getViewId("share_button"));
        bindButton(buttons[3], buttonIndexes[3], "drag_info_share");
        buttons[3].setVisibility(View.VISIBLE);
        // The share button is first made visible and then set to GONE, so it ends up hidden.
        buttons[3].setVisibility(View.GONE);
	}

    private void bindButton(View button, int action, String hint) {
        button.setOnClickListener(new ButtonClickListener(this, action, hint));
    }

    public static NavigationListener getActionHandler() {
        return null;
    }

    public final boolean isInside(int x, int y) {
        int[] pos = new int[2];
        getLocationOnScreen(pos);
        // Unlike hitTest, this check includes the right and bottom edges and excludes the top
        // edge: for a view at y=50, y=50 is outside and y=51 is inside.
        return x >= pos[0] && x <= pos[0] + getWidth() && y > pos[1] && y <= pos[1] + getHeight();
    }
}
