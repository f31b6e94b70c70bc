/*
 * Shows a file browser as a horizontal strip of folder panels and lets files be dragged between
 * them. Each panel is a layout holding a DnDListView whose adapter wraps one list model. Panels
 * are appended as folders open, trimmed after a given index, or all replaced by a single search
 * results panel. In a drag, onDragStart records the files and turns on drag mode; onTouchEvent
 * then moves the floating view and calls onDragOver, which marks the drop allowed or denied, posts
 * delayed hover messages and starts edge scrolling, and on release onDrop sends the files to a
 * copy or move dialog. loadItems or showRootList must run first, since they set the activity that
 * most other methods use.
 */
package com.lormelio.mx.tablet;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelio.mx.FileListModel;
import com.lormelio.mx.SearchResultsModel;
import com.lormelio.mx.coverflow.CoverFlowPanel;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MimeTypeFilter;
import com.lormelio.mx.engine.MxFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.Pair;
import unnamed.FileSearchListener;
import unnamed.DragTarget;
import unnamed.ListenerOwner;
import unnamed.DragController;
import unnamed.UriUtils;
import unnamed.StorageVolume;
import unnamed.UiHandler;
import unnamed.PanelTouchListener;
import unnamed.SearchTouchListener;
import unnamed.ScrollToEndRunnable;
import unnamed.ScrollLeftTask;
import unnamed.ScrollRightTask;
import unnamed.OpenFolderCallback;
import unnamed.FileOpenListener;
import unnamed.DropHost;
import unnamed.SelectionListener2;

public class FileHorizontalScrollView extends HorizontalScrollView implements FileSearchListener, DragTarget, ListenerOwner, FileOpenListener, DropHost {
	// panel widths remembered by panel index
	private static HashMap widthCache = new HashMap();

	/**
	 * Set in onFinishInflate; every method that walks the panels reads it, so they all need
	 * inflation to have finished.
	 */
	private LinearLayout innerLayout;
	/**
	 * Assigned only by loadItems and showRootList; addPanel, the drag methods and the search
	 * methods all dereference it.
	 */
	private FileManagerActivity activity;

	/**
	 * The repeating edge scroll task scheduled by onDragOver; each drag-over event cancels the
	 * previous one before deciding again.
	 */
	private TimerTask scrollTask;
	/**
	 * Replaced by a fresh Timer on each drag-over event, because a cancelled java.util.Timer
	 * rejects new tasks.
	 */
	private Timer scrollTimer;
	/**
	 * First pointer position of the current drag, set by the first onDragOver and cleared by
	 * onDrop; onDrop uses it to ignore a release within 5 px of the start.
	 */
	private Point downPoint;
	/**
	 * Pointer position of the previous drag-over event; a jump of more than 5 px on either axis
	 * from it cancels pending hover messages.
	 */
	private Point touchPoint;
	/**
	 * Search results panel built by startSearch; showSearchPanel and onSearching need it to be
	 * non-null.
	 */
	private View filterPanel;
	private SearchResultsModel fileSearcher;
	/**
	 * Model of the most recently added panel, set by addPanel before the panel is attached. Its
	 * root Uri stops a hover from reopening the folder already shown, and onDrop passes it to
	 * openFileBrowser.
	 */
	private BaseTabletFileListModel listModel;
	/**
	 * The Pair carried by the last posted hover message; compared with equals so that hovering the
	 * same target does not post it again.
	 */
	private Object lastHoverTarget;
	/**
	 * True from a successful onDragStart until ACTION_UP or ACTION_CANCEL; while true,
	 * onInterceptTouchEvent claims every touch event.
	 */
	private boolean dragMode;
	/**
	 * Set by onResizing; while true the scroll view does not intercept touches, so a panel resize
	 * gesture stays with the panel.
	 */
	private boolean touchBlocked;
	private DragController dragController;
	/**
	 * At most one load runs: startLoad cancels this task before it starts the next one.
	 */
	private BrowseToTask loadTask;
	/**
	 * Files being dragged, set by onDragStart and set to null at the end of onDrop.
	 */
	private MxFile[] selectedFiles;

	/**
	 * Takes the delayed hover messages: what 1000 carries a Pair of panel list view and folder,
	 * what 1001 a Pair of storage info and row position.
	 */
	private final Handler handler;
	/**
	 * When true, onDragOver schedules neither edge scroll task.
	 */
	private boolean scrollLocked;

	public FileHorizontalScrollView(Context c, AttributeSet as) {
		// Passes 0 as the default style attribute.
		this(c, as, 0);
	}

	public FileHorizontalScrollView(Context p_context, AttributeSet p_attrs,
			int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);

		// Created here so the first onDragOver has a timer to cancel and replace.
		this.scrollTimer = new Timer();
		this.downPoint = null;

		handler = new UiHandler(this);
		this.scrollLocked = false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The id is looked up by name through ResourceHelper, not through a generated R constant.
		this.innerLayout = ((LinearLayout) findViewById(ResourceHelper.getViewId("inner_layout")));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean retValue = false;
		try {
			// In drag mode every event is claimed, so onTouchEvent can move the drag view.
			// Otherwise the view intercepts as a HorizontalScrollView would, unless a resize is in
			// progress. Any exception from the superclass is swallowed and the method returns
			// false.
			retValue = (this.dragMode) || ((!this.touchBlocked) && (super.onInterceptTouchEvent(ev)));
		} catch (Exception e) {
			// do nothing
		}

		return retValue;
	}

	@Override
	public boolean onTouchEvent(MotionEvent p_ev) {
		int action = p_ev.getAction();
		if (this.dragMode) {

			switch (action) {
			// DOWN and MOVE fall through to move the drag view below.
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// Cleared first so that the return below hands the release to
				// HorizontalScrollView: with dragMode false the expression evaluates
				// super.onTouchEvent.
				this.dragMode = false;
				DragController controller = this.dragController;
				// Stops the controller's drag scroller and removes the floating view from the
				// window manager before any drop target runs.
				if (controller.dragScroller != null) {
					controller.dragScroller.stop();
				}
				if (controller.dragView != null) {
					controller.windowManager.removeView(controller.dragView);
					controller.dragView = null;
				}
				this.dragController.resetHoverTimer();
				if (controller.listeners.size() > 0) {
					Iterator iterator = controller.listeners.iterator();
					// stop at the first target that accepts the drop
					while (iterator.hasNext()
							&& !((DragTarget) iterator.next()).onDrop(controller.sourceView,
									controller.sourcePosition, (int) p_ev.getRawX(),
									(int) p_ev.getRawY())) {
					}
				}
				// Reached after the drop loop; since dragMode is now false, the result is whatever
				// the scroll view returns for the release.
				return (!this.dragMode) && (super.onTouchEvent(p_ev));
			}
			case MotionEvent.ACTION_MOVE:
				this.dragController.resetHoverTimer();
				break;
			default:
				// Any other action while dragging returns false without reaching the superclass,
				// because dragMode is still true and the && stops at once.
				return (!this.dragMode) && (super.onTouchEvent(p_ev));
			}

			DragController controller = this.dragController;
			int x = (int) p_ev.getRawX();
			int y = (int) p_ev.getRawY();
			// Places the floating view so the finger keeps its grab point: raw x 400 with touch
			// offset 30 puts the window at x 370.
			controller.dragView.setVisibility(View.VISIBLE);
			controller.windowParams.x = x - controller.touchOffset.x;
			controller.windowParams.y = y - controller.touchOffset.y;
			controller.windowManager.updateViewLayout(controller.dragView, controller.windowParams);
			// Every registered target gets the new raw position; this view's own onDragOver is
			// reached this way.
			if (controller.listeners.size() > 0) {
				for (DragTarget target : controller.listeners) {
					target.onDragOver(x, y);
				}
			}
			return true;
		}
		// Not dragging: ordinary horizontal scroll handling.
		return (!this.dragMode) && (super.onTouchEvent(p_ev));
	}

	public static int getPanelWidth(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;

		Configuration configuration = activity.getResources().getConfiguration();
		// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. Landscape gives a third of the
		// screen width and any other orientation half: 1920 px in landscape gives 640, so three
		// panels fill the screen; 1200 px in portrait gives 600.
		return configuration.orientation == 2 ? width / 3 : width / 2;
	}

	/**
	 * The static accessors below take the view as a parameter and read or write its private fields
	 * directly.
	 */
	public static LinearLayout getInnerLayout(FileHorizontalScrollView view) {
		return view.innerLayout;
	}

	private DnDListView getLastListView() {
		// With no panels this asks for index -1, which passes the bound check;
		// ViewGroup.getChildAt returns null for a negative index, so the result is null.
		return getListViewAt(this.innerLayout.getChildCount() - 1);
	}

	/**
	 * Returns the first direct DnDListView child of the panel at p_index, or null when the index
	 * is past the end or the panel has none. Every child of the inner layout is cast to
	 * RelativeLayout, so any panel added must be one.
	 */
	private DnDListView getListViewAt(int p_index) {
		DnDListView result = null;

		if (p_index < this.innerLayout.getChildCount()) {
			RelativeLayout panel = (RelativeLayout) this.innerLayout
					.getChildAt(p_index);
			if (panel != null) {
				for (int panelChildIndex = 0; panelChildIndex < panel.getChildCount(); panelChildIndex++) {
					if ((panel.getChildAt(panelChildIndex) instanceof DnDListView)) {
						result = (DnDListView) panel.getChildAt(panelChildIndex);
						break;
					}
				}
			}
		}
		return result;
	}

	public static FileManagerActivity getActivity(FileHorizontalScrollView view) {
		return view.activity;
	}

	public static SearchResultsModel getFileSearcher(FileHorizontalScrollView view) {
		return view.fileSearcher;
	}

	public static BaseTabletFileListModel setListModel(FileHorizontalScrollView view,
			BaseTabletFileListModel listModel) {
		// Returns the model it stored, so a caller can assign and use it in one expression.
		view.listModel = listModel;
		return listModel;
	}

	public static Object clearLastHover(FileHorizontalScrollView view) {
		// Returns null, the value just stored.
		view.lastHoverTarget = null;
		return null;
	}

	private void handleDrop(Uri p_originalSource, MxFile[] p_files,
			Uri p_dest, String p_title, String[] p_tags) {
		// Pending hover messages are cancelled first, so a delayed hover cannot open a folder
		// after the drop.
		cancelPendingMessages();

		// The copy or move dialog opens only when the activity allows pasting there and the target
		// is writable; a read-only target only writes a log line, and no dialog appears.
		if (this.activity.canPaste(p_files, p_dest, p_tags)) {
			if (this.activity.isReadOnlyTarget(p_dest)) {
				Logger.getLogger().error("isSelectedFileSystemReadOnly",
						"*************** " + this.activity.isCurrentReadOnly());
			} else {
				this.activity.showCopyMoveDialog(p_originalSource, p_files,
						p_dest, p_title, p_tags);
			}
		}
	}

	public static void clearListSelection(DnDListView data) {
		resetListSelection(data);
	}

	public static void clearAllSelections(FileHorizontalScrollView view) {
		view.clearAllListSelections();
	}

	public static void startLoad(FileHorizontalScrollView view, Uri startUri) {
		// Only the newest load continues: a running task is cancelled before a task for startUri
		// replaces it.
		if (view.loadTask != null) {
			view.loadTask.cancelTask();
		}
		view.loadTask = new BrowseToTask(view.activity, startUri,
				view.activity.getEngine());

		view.loadTask.executeTask(new Void[0]);
	}

	public static void openFolder(FileHorizontalScrollView scrollView,
			MxFile fileToOpen) {
		TabletFileListModel fileData = null;
		MxFile directoryAnchorFile = null;

		// The engine's cached listing for this folder is cleared, so the new model does not reuse
		// stale contents.
		scrollView.activity.getEngine().clearListingCache(fileToOpen.getUri());

		fileData = new TabletFileListModel(FileManagerActivity.getMultiselectMode(),
				scrollView.activity.getSortOrder(), fileToOpen.getUri(),
				fileToOpen.getName());
		directoryAnchorFile = fileToOpen;

		fileData.setRestrictions(directoryAnchorFile.getRestrictions());
		scrollView.activity.onListingChanged(fileData, directoryAnchorFile);

		// Appended with animation and without trimming, so every existing panel stays.
		scrollView.addPanel(fileData, true, false);
	}

	public static void openFileAt(FileHorizontalScrollView scrollView,
			MxFile fileToOpen, int index) {
		TabletFileListModel fileData = null;

		// Marks the opened folder in the search results model, then drops every panel to the right
		// of index before loading.
		scrollView.fileSearcher.setTrackUri(fileToOpen.getUri());
		scrollView.removePanelsAfter(index);

		scrollView.activity.getEngine().clearListingCache(fileToOpen.getUri());

		fileData = new TabletFileListModel(FileManagerActivity.getMultiselectMode(),
				scrollView.activity.getSortOrder(), fileToOpen.getUri(),
				fileToOpen.getName());
		fileData.setRestrictions(fileToOpen.getRestrictions());

		// The action bar is marked busy before the listing is requested; the children arrive
		// asynchronously at an OpenFolderCallback that holds the new model.
		scrollView.activity.setActionBarBusy(true);
		scrollView.activity.getEngine().requestChildren(
				fileToOpen.getUri(),
				new OpenFolderCallback(scrollView, fileData));
	}

	/**
	 * Like openFileAt, but the tracked Uri is set on the given panel model and the new panel is
	 * built at once. It is added without animation, so its width comes from the width cache when
	 * an entry exists.
	 */
	public static void openFileInList(FileHorizontalScrollView scrollView,
			MxFile fileToOpen, int index, BaseTabletFileListModel listModel) {
		TabletFileListModel fileData = null;
		MxFile directoryAnchorFile = null;

		listModel.setTrackUri(fileToOpen.getUri());
		scrollView.removePanelsAfter(index);

		scrollView.activity.getEngine().clearListingCache(fileToOpen.getUri());

		fileData = new TabletFileListModel(FileManagerActivity.getMultiselectMode(),
				scrollView.activity.getSortOrder(), fileToOpen.getUri(),
				fileToOpen.getName());
		directoryAnchorFile = fileToOpen;

		scrollView.activity.onListingChanged(fileData, directoryAnchorFile);
		fileData.setRestrictions(directoryAnchorFile.getRestrictions());

		scrollView.addPanel(fileData, false, false);
	}

	public static boolean isDragMode(FileHorizontalScrollView scrollView) {
		return scrollView.dragMode;
	}

	public static boolean setScrollLocked(FileHorizontalScrollView view, boolean scrollLocked) {
		view.scrollLocked = scrollLocked;
		return scrollLocked;
	}

	private boolean isDropAllowed(MxFile[] fileList, Uri dest) {
		// A drop is allowed only when the activity can paste any of the files into dest and they
		// are not all already directly inside dest.
		return (FileManagerActivity.canPasteAny(fileList, dest,
				this.activity.getEngine()))
				&& (!isSameLocation(fileList, dest));
	}

	/**
	 * Whether every file already lies directly in dest, so dropping them there would change nothing.
	 */
	private static boolean isSameLocation(MxFile[] fileList, Uri dest) {
		// The first file whose parent differs from dest returns false: files with parents /a and
		// /b dropped on /a give false, both in /a gives true. An empty array gives false.
		for (MxFile file : fileList) {
			if (!dest.equals(file.getParentUri())) {
				return false;
			}
		}
		return fileList.length > 0;
	}

	public static int getPanelHeight(Activity p_activity) {
		DisplayMetrics metrics = p_activity.getResources().getDisplayMetrics();
		int height = metrics.heightPixels;

		Configuration configuration = p_activity.getResources().getConfiguration();
		// The same landscape-third, otherwise-half rule as getPanelWidth, using the screen height.
		return configuration.orientation == 2 ? height / 3 : height / 2;
	}

	private static void resetListSelection(DnDListView listView) {
		// Highlight position -1 removes the row highlight set while hovering a folder;
		// notifyDataSetChanged redraws the rows. Both casts require a TabletFileListModel and a
		// TblFileListAdapter.
		TabletFileListModel listData = (TabletFileListModel) listView.getListModel();
		listData.setHighlightPosition(-1);

		TblFileListAdapter listAdapter = (TblFileListAdapter) listView.getAdapter();
		listAdapter.notifyDataSetChanged();
	}

	public static void resetAdapterSelection(FileHorizontalScrollView view) {
		view.clearAdapterSelection();
	}

	private void clearInnerLayout() {
		// removeAllViewsInLayout removes the panels without requesting a layout; forceLayout marks
		// the strip to be measured again on the next layout pass.
		this.innerLayout.removeAllViewsInLayout();
		this.innerLayout.forceLayout();
	}

	private void clearAllListSelections() {
		int childCount = this.innerLayout.getChildCount();
		for (int index = 0; index < childCount; index++) {
			DnDListView dndListView = getListViewAt(index);
			// Only panels backed by a TabletFileListModel are reset, so the search panel is left
			// alone.
			if ((dndListView != null)
					&& ((dndListView.getListModel() instanceof TabletFileListModel)))
				resetListSelection(dndListView);
		}
	}

	private void clearAdapterSelection() {
		((FileSystemListAdapter) this.activity.getListView().getAdapter()).setOpenFsPosition(-1);
	}

	private void cancelPendingMessages() {
		// Drops both kinds of delayed hover message and forgets the last hover, so the next hover
		// can post again.
		this.handler.removeMessages(1000);
		this.handler.removeMessages(1001);

		this.lastHoverTarget = null;
	}

	@Override
	public final void onSearchStarted() {
	}
	
	public final int indexOfListView(DnDListView listView) {
		// Matches by identity; returns the panel index, or -1 when the list is not in any panel.
		int childCount = this.innerLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			DnDListView candidate = getListViewAt(i);
			if (candidate == listView) {
				return i;
			}
		}
		return -1;
	}
	
	public final SearchResultsModel getSearcher() {
		return this.fileSearcher;
	}

	public final BaseTabletFileListModel getListModel() {
		return this.listModel;
	}

	public final TabletFileListModel loadItems(ArrayList<TabletFileListModel> listDataList,
			FileManagerActivity activity, boolean displayPath, Uri newTarget) {
		// The strip is rebuilt from scratch: all panels are removed and one is added per model, in
		// list order.
		clearInnerLayout();
		DnDListView listView;
		this.activity = activity;

		for (TabletFileListModel listData : listDataList) {
			// displayPath goes into addPanel's animate position and true into its path flag: empty
			// folders show the no-items text, and when displayPath is true each panel gets the
			// computed width and a scroll to the end.
			addPanel(listData, displayPath, true);
		}

		TabletFileListModel lastListData = null;
		if (listDataList.size() > 0) {
			lastListData = listDataList.get(listDataList.size() - 1);
		}

		// When newTarget is in the last model, it is selected in the last panel and becomes that
		// model's tracked Uri. The method returns the last model, or null for an empty list.
		if (this.innerLayout.getChildCount() > 0) {
			listView = getLastListView();
			if ((newTarget != null) && (lastListData != null)
					&& (lastListData.getItemPosition(newTarget) != -1)) {
				listView.setSelectedIndex(lastListData.getItemPosition(newTarget));
				lastListData.setTrackUri(newTarget);
			}
		}

		return lastListData;
	}

	/**
	 * Returns the root Uri of each panel in strip order, skipping any child that holds no list
	 * view.
	 */
	public final ArrayList collectListStates() {
		int childCount = this.innerLayout.getChildCount();
		ArrayList listStates = new ArrayList(childCount);

		for (int i = 0; i < childCount; i++) {
			DnDListView listView = getListViewAt(i);
			if (listView != null) {
				listStates.add(listView.getListModel().getRootUri());
			}

		}

		return listStates;
	}

	@Override
	public final void onSearchFinished() {
	}

	public final void removePanelsAfter(int index) {
		// Keeps panels 0 to index. With 5 panels and index 1, 3 views are removed from index 2;
		// index -1 removes them all, and an index at or past the last panel removes none.
		int numToRemove = this.innerLayout.getChildCount() - (index + 1);
		if (numToRemove > 0) {
			this.innerLayout.removeViews(index + 1, numToRemove);
			this.innerLayout.forceLayout();
		}
	}

	@Override
	public final void onItemPicked(AdapterView adapterView, int position) {
		// Only the newest panel's model is told, and only when it is a TabletFileListModel.
		if ((this.listModel instanceof TabletFileListModel))
			((TabletFileListModel) this.listModel)
					.selectFile((MxFile) adapterView.getItemAtPosition(position));
	}

	@Override
	public final void onSearchError(Exception p_e, Uri p_root) {
	}

	@Override
	public final void onPathsFound(ArrayList p_list, Uri p_root) {
		// Uri.EMPTY is appended to the caller's list before it is saved.
		p_list.add(Uri.EMPTY);
		this.activity.saveSavedPaths(p_list);
	}

	@Override
	public final void onSearching(boolean p_searching) {
		// When the list has headers or footers, ListView wraps its adapter in a
		// HeaderViewListAdapter, so the search adapter is unwrapped before the searching flag is
		// set.
		DnDListView filesListView = (DnDListView) this.filterPanel
				.findViewById(ResourceHelper.getViewId("files_list"));
		TableSearchListAdapter adapter = filesListView.getAdapter() instanceof HeaderViewListAdapter
				? (TableSearchListAdapter) ((HeaderViewListAdapter) filesListView.getAdapter()).getWrappedAdapter()
				: (TableSearchListAdapter) filesListView.getAdapter();
		adapter.setSearching(p_searching);
	}

	@Override
	public final void setDragging(boolean p_animating) {
		// Also called from outside to set or clear drag mode directly.
		this.dragMode = p_animating;
	}

	public final void sortAllLists(FileListModel.SortBy sortOrder) {
		int childCount = this.innerLayout.getChildCount();

		// The loop index is also used as the cover flow position of the pane just sorted.
		for (int i = 0; i < childCount; i++) {
			DnDListView listView = getListViewAt(i);
			if ((listView != null)
					&& ((listView.getListModel() instanceof TabletFileListModel))) {
				((TabletFileListModel) listView.getListModel()).setSortBy(sortOrder);

				FileManagerActivity.doNothing();
				// the tablet screen shows no cover flow (CoverFlowPanel has none to give): only a
				// cover flow that is there follows the sorted pane
				if (CoverFlowPanel.getCoverFlowView() != null) {
					CoverFlowPanel.getCoverFlowView().setSelection(i, true);
				}
			}
		}
	}

	public final void clearCache() {
		// Clears the static cache, which affects every instance, and drops the newest-panel model.
		if (widthCache != null)
			widthCache.clear();

		this.listModel = null;
	}

	@Override
	public final void onResizing(boolean p_touchBlocked) {
		// While a resize runs, touches are left to the panel. When it ends, each RelativeLayoutExt
		// panel's width is stored by index: if panel 2 was widened to 800, a later non-animated
		// panel added at index 2 opens 800 px wide. Widths of 0 are skipped.
		this.touchBlocked = p_touchBlocked;

		if (!this.touchBlocked) {
			for (int i = 0; i < this.innerLayout.getChildCount(); i++) {
				View view = this.innerLayout.getChildAt(i);
				if ((view instanceof RelativeLayoutExt)) {
					int width = view.getWidth();
					if ((width > 0) && (widthCache != null))
						widthCache.put(i, Integer.valueOf(width));
				}
			}
		}
	}

	
	public final void showSearchPanel() {
		// Replaces all panels with the search panel, given a fresh adapter on each call, at the
		// computed width and full height (-1 is MATCH_PARENT).
		clearInnerLayout();

		if (this.filterPanel != null) {
			DnDListView filesListView = (DnDListView) this.filterPanel
					.findViewById(ResourceHelper.getViewId("files_list"));
			filesListView.setAdapter(new TableSearchListAdapter(this.activity,
					this.fileSearcher, this));

			this.innerLayout.addView(this.filterPanel, new FrameLayout.LayoutParams(
					getPanelWidth(this.activity), -1));

			this.filterPanel.forceLayout();
			this.filterPanel.requestLayout();
			scrollToEnd();
		}
	}

	public final void startSearch(String p_text, MimeTypeFilter p_filter) {
		this.filterPanel = null;
		// A new searcher is created for each search with this view as its listener, so the search
		// callbacks in this view receive its results.
		this.fileSearcher = new SearchResultsModel(this.activity.getEngine(),p_filter, getContext());
		this.fileSearcher.setListener(this);

		// Inflated from the same panel layout as a folder panel, so getListViewAt finds its
		// files_list the same way.
		this.filterPanel = LayoutInflater.from(this.activity).inflate(
				ResourceHelper.getLayoutId("tbl_panel_list"), null);

		DnDListView filesListView = (DnDListView) this.filterPanel
				.findViewById(ResourceHelper.getViewId("files_list"));
		filesListView.setEmptyView(this.filterPanel.findViewById(android.R.id.empty));
		// Dialogs are turned off for search results, while folder panels take the setting from
		// isNormalBrowse.
		filesListView.setShowDialogs(false);
		if ((this.filterPanel instanceof RelativeLayoutExt)) {
			((RelativeLayoutExt) this.filterPanel).setResizeListener(this);
		}
		filesListView.setAdapter(new TableSearchListAdapter(this.activity,
				this.fileSearcher, this));
		filesListView.setItemListener(new SearchTouchListener(this, filesListView));

		// The panel is attached before the search starts.
		showSearchPanel();
		this.fileSearcher.search(p_text);
	}

	public final void addPanel(BaseTabletFileListModel p_listData, boolean p_animate,
			boolean p_displayPath) {
		// Dialogs are shown only in normal browse mode.
		addPanelWithOptions(p_listData, p_animate, p_displayPath,
				this.activity.isNormalBrowse());
	}

	public final void addPanelWithOptions(BaseTabletFileListModel p_listData,
			boolean p_animate, boolean p_displayPath, boolean showDialogs) {
		// A new panel is inflated with no parent; it joins the strip only at the end of this
		// method.
		RelativeLayout panel = (RelativeLayout) LayoutInflater.from(this.activity).inflate(ResourceHelper.getLayoutId("tbl_panel_list"), null);

		if ((panel instanceof RelativeLayoutExt)) {
			((RelativeLayoutExt) panel).setResizeListener(this);
		}

		DnDListView listView = (DnDListView) panel.findViewById(ResourceHelper.getViewId("files_list"));
		listView.setShowDialogs(showDialogs);
		listView.setActionsView(FileManagerActivity.getActionsView());
		listView.setDragTarget(this);
		listView.setEmptyView(panel.findViewById(android.R.id.empty));

		MxEngine fsm = this.activity.getEngine();
		// Only a TabletFileListModel can mark a recent documents folder; any other model is
		// treated as not recent.
		boolean isRecent = ((p_listData instanceof TabletFileListModel));
		if (isRecent) isRecent = ((TabletFileListModel) p_listData).isRecentDocumentFolder();
		TblFileListAdapter adapter = new TblFileListAdapter(this.activity, fsm, p_listData, isRecent, this);

		// Only the newest TabletFileListModel panel keeps multiselect; every existing panel loses its
		// selection and is switched to no multiselect.
		if ((p_listData instanceof TabletFileListModel)) {
			((TabletFileListModel) p_listData).setFileListChangeListener(adapter);
			((TabletFileListModel) p_listData).setItemSelectionListener(new SelectionListener2(this));
			((TabletFileListModel) p_listData).setMultiselectMode(FileListModel.MultiselectMode.MULTISELECT_ALL);

			// The new panel is not yet in the strip, so this loop reaches only the older panels.
			int childCount = this.innerLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				DnDListView listToClear = getListViewAt(i);
				if (listToClear != null) {
					if ((listToClear.getAdapter() instanceof TblFileListAdapter)) {
						if ((listToClear.getListModel() != null) && ((listToClear.getListModel() instanceof TabletFileListModel))) {
							TabletFileListModel list = (TabletFileListModel) listToClear.getListModel();
							list.clearSelection();
							list.setMultiselectMode(FileListModel.MultiselectMode.MULTISELECT_NONE);

							((TblFileListAdapter) listToClear.getAdapter()).notifyFileListChanged();
						}
					}
				}
			}
			// The selection menu is not refreshed while a drag is running.
			if (!this.dragMode) {
				this.activity.updateSelectionMenu((TabletFileListModel) p_listData);
			}
		}

		listView.setAdapter(adapter);
		// The no-items text is set only when asked for and the model holds no files.
		if ((p_displayPath) && (p_listData.getFiles().length == 0)) {
			View emptyView = listView.getEmptyView();
			TextView textView = (TextView) emptyView.findViewById(android.R.id.empty);
			textView.setText(ResourceHelper.getStringId("tbl_no_items_in_this_folder"));
		}

		// A tracked Uri that is in the list is selected and scrolled into view; a Uri not in the
		// list (position -1) is ignored.
		if (p_listData.getTrackUri() != null) {
			int index = p_listData.getItemPosition(p_listData.getTrackUri());
			if (index >= 0) {
				listView.setSelectedIndex(index);
				listView.setSelection(index);
			}
		}

		listView.setItemListener(new PanelTouchListener(this, p_listData, fsm));

		this.listModel = p_listData;

		// Animated panels get the computed width and a scroll to the end. Otherwise the width
		// cached for the index the new panel will take, the current child count, is used: with 2
		// panels and cache {2: 720} the panel is 720 px wide, and with no entry it gets
		// getPanelWidth. This branch does not scroll.
		if (p_animate) {
			this.innerLayout.addView(panel, new FrameLayout.LayoutParams(
					getPanelWidth(this.activity), -1));

			panel.forceLayout();
			scrollToEnd();
		} else {
			Integer cachedWidth = null;

			if (widthCache != null) {
				cachedWidth = (Integer) widthCache
						.get(new Integer(this.innerLayout.getChildCount()));
			}

			int width = cachedWidth != null ? cachedWidth.intValue() : -1;
			if (width == -1) {
				width = getPanelWidth(this.activity);
			}

			this.innerLayout.addView(panel,
					new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT));

			panel.forceLayout();
		}

		// Assumes every list model passed in is a TabletFileListModel; any other ListModel throws
		// ClassCastException here.
		if (((TabletFileListModel) p_listData).getSelectedCount() > 0) {
			FileManagerActivity.doNothing();
		}
		// The path label is refreshed after the new panel is in place.
		this.activity.refreshPathLabel();
	}

	public final void showRootList(FileManagerActivity activity,
			BaseTabletFileListModel rootListData) {
		// Leaves the strip with one non-animated root panel; the activity is stored first because
		// addPanel uses it.
		clearInnerLayout();

		this.activity = activity;
		addPanel(rootListData, false, false);
	}

	@Override
	public final boolean onDragOver(int X, int Y) {
		// Tests the pointer against three zones in turn: the activity's storage list, the 30 px
		// strips at the left and right edges, and the folder panels. It marks the drop allowed or
		// denied and may post a delayed hover message. It always returns false.
		if (this.downPoint == null) {
			this.downPoint = new Point(X, Y);
		}

		// Moving more than 5 px between two drag-over events cancels pending hover messages, so a
		// hover fires only while the pointer stays close to where it was.
		if (this.dragMode) {
			if ((this.touchPoint != null)
					&& ((Math.abs(this.touchPoint.x - X) > 5) || (Math
							.abs(this.touchPoint.y - Y) > 5))) {
				cancelPendingMessages();
			}

			this.touchPoint = new Point(X, Y);
		}

		// Any running edge scroll stops on each event and starts again only if the pointer is
		// still in an edge strip.
		if (this.scrollTask != null) {
			this.scrollTask.cancel();
		}

		if (this.scrollTimer != null) {
			this.scrollTimer.cancel();
			this.scrollTimer.purge();
			this.scrollTimer = new Timer();
		}

		Rect bounds = new Rect();
		getGlobalVisibleRect(bounds);
		// Each event starts from allowed; the checks below may set denied.
		this.dragController.setDropAllowed();

		DnDListView listView = this.activity.getListView();
		if (listView != null) {

			// Stretch the list's bounds vertically by its distance from this
			// view's bottom edge.
			Rect listBounds = new Rect();
			listView.getGlobalVisibleRect(listBounds);
			// With this view's bottom at 1000 and the list's at 900, the offset is 100, so the
			// list's test band grows from 200..900 to 100..1000.
			int amountOffBottom = bounds.bottom - listBounds.bottom;
			listBounds.top -= amountOffBottom;
			listBounds.bottom += amountOffBottom;
			if (listBounds.contains(X, Y)) {
				clearAllListSelections();
				this.dragController.setDropAllowed();

				FileSystemInfo hoverInfo = null;
				int hoverPosition = 0;

				Rect listVisibleRect = new Rect();
				listView.getGlobalVisibleRect(listVisibleRect);

				if (listVisibleRect.contains(X, Y)) {
					Rect visibleRect = new Rect();
					// Finds the visible row under the pointer. Its adapter position is the child
					// index plus the first visible position: child 2 with first visible 10 gives
					// 12.
					for (int index = 0; index < listView.getChildCount(); index++) {
						View tempView = listView.getChildAt(index);
						if (tempView != null) {
							tempView.getGlobalVisibleRect(visibleRect);
						}
						if (visibleRect.contains(X, Y)) {
							hoverInfo = (FileSystemInfo) listView
									.getItemAtPosition(listView
											.getPositionForView(tempView));
							hoverPosition = index
									+ listView.getFirstVisiblePosition();
							break;
						}
					}
				}

				if (hoverInfo != null) {
					clearAdapterSelection();
					// A storage target takes the drop only when isDropAllowed passes and it is not
					// read-only.
					if (isDropAllowed(this.selectedFiles, hoverInfo.m_rootUri)
							&& !this.activity.isReadOnlyTarget(hoverInfo.m_rootUri)) {
						this.dragController.setDropAllowed();
					} else {
						this.dragController.setDropDenied();
					}

					((FileSystemListAdapter) this.activity.getListView().getAdapter())
							.setOpenFsPosition(hoverPosition);

					// Hover-open for storage runs only for an available volume outside the recent
					// folder. Any pending panel hover is dropped, and a 1001 message follows after
					// 900 ms unless one is pending, the hover equals the last one, or the storage
					// root is the newest panel's root.
					if ((StorageVolume.isAvailable(hoverInfo.m_rootUri)) && (!this.activity.isRecentFolder())) {
						((FileSystemListAdapter) this.activity.getListView().getAdapter())
								.setOpenFsPosition(hoverPosition);

						this.handler.removeMessages(1000);
						Object hover = new Pair(hoverInfo, hoverPosition);

						if ((!this.handler.hasMessages(1001))
								&& ((this.lastHoverTarget == null) || (!this.lastHoverTarget
										.equals(hover)))
								&& (!this.listModel.getRootUri().equals(hoverInfo.m_rootUri))) {
							this.handler.removeMessages(1001);
							Message message = this.handler.obtainMessage(1001,
									hover);
							this.lastHoverTarget = hover;

							this.handler.sendMessageDelayed(message, 900L);
						}
					}

				} else {
					clearAdapterSelection();
				}

				// On the storage list the list scrolls itself and the method returns, so edge
				// scrolling and the panel checks are skipped.
				listView.autoScroll(this.scrollTimer, bounds, Y);
				return false;
			}
		}

		clearAdapterSelection();

		// A pointer 1 to 30 px inside the left edge scrolls the strip left: first run after 10 ms,
		// then every 100 ms. With left 0, x 20 scrolls; x 0 or less does not.
		if ((X - bounds.left > 0) && (X - bounds.left <= 30)) {
			if (!scrollLocked) {
				this.scrollTask = new ScrollLeftTask(this);
				this.scrollTimer.schedule(this.scrollTask, 10L, 100L);
			}
		} else if (bounds.right - X > 30 || FileManagerActivity.getActionsView().isInside(X, Y)) {
			clearAdapterSelection();

			int childCount = this.innerLayout.getChildCount();

			for (int index = 0; index < childCount; index++) {
				DnDListView candidateListView = getListViewAt(index);

				if ((candidateListView == null)
						|| (!(candidateListView.getListModel() instanceof TabletFileListModel))) {
					continue;
				}

				// Tells whether the activity refuses to paste the dragged files into this panel's
				// folder, given its restrictions.
				boolean taboo = !this.activity.canPaste(this.selectedFiles, candidateListView.getListModel().getRootUri(), ((TabletFileListModel) candidateListView
								.getListModel()).getRestrictions());

				Rect candidateVisibleRect = new Rect();
				candidateListView.getGlobalVisibleRect(candidateVisibleRect);

				int amountOffBottom = bounds.bottom
						- candidateVisibleRect.bottom;
				candidateVisibleRect.top -= amountOffBottom;
				candidateVisibleRect.bottom += amountOffBottom;
				if (candidateVisibleRect.contains(X, Y)) {
					MxFile hoverFile;

					// The checks below run in this order on each matching panel, each calling
					// setDropAllowed or setDropDenied on the controller: the paste check, then a
					// read-only source, then the read-only state of the storage list's last
					// clicked item.
					if (taboo) {
						this.dragController.setDropDenied();
						Logger.getLogger().error("globalTaboo", "*************** true");
					} else {
						this.dragController.setDropAllowed();
						Logger.getLogger().error("globalTaboo", "*************** false");
					}

					if ((this.selectedFiles.length > 0)
							&& (this.activity
									.isReadOnlyTarget(this.selectedFiles[0]
											.getUri()))) {
						Logger.getLogger().error("isSelectedFileSystemReadOnly",
								"*************** "
										+ this.activity
												.isReadOnlyTarget(this.selectedFiles[0]
														.getUri()));
						this.dragController.setDropDenied();
					}

					if (!this.activity.isMountedReadOnly(listView.getLastClicked())) {
						this.dragController.setDropAllowed();
						Logger.getLogger().error("isLastClickedFSReadOnly",
								"*************** "
										+ this.activity.isMountedReadOnly(listView
												.getLastClicked()));
					} else {
						this.dragController.setDropDenied();
					}

					// A real folder under the pointer, not one with a virtual Uri, is highlighted
					// when the activity allows a move into it; otherwise the panel's highlight is
					// cleared.
					if (((hoverFile = (MxFile) candidateListView.getItemAt(X, Y)) != null)
							&& (hoverFile.isDirectory()) && !UriUtils.isVirtual(hoverFile.getUri())) {

						clearAllListSelections();
						if (this.activity.canMoveTo(this.selectedFiles,
								hoverFile)) {
							this.dragController.setDropAllowed();
							((TabletFileListModel) candidateListView.getListModel())
									.setHighlightPosition(candidateListView
											.getListModel()
											.getItemPosition(hoverFile
													.getUri()));
							((TblFileListAdapter) candidateListView.getAdapter())
									.notifyDataSetChanged();
						} else {
							this.dragController.setDropDenied();
							resetListSelection(candidateListView);
						}

						if ((this.selectedFiles.length > 0)
								&& (this.activity
										.isReadOnlyTarget(this.selectedFiles[0]
												.getUri()))) {
							this.dragController.setDropDenied();
							Logger.getLogger().error("isSelectedFileSystemReadOnly",
									"*************** "
											+ this.activity
													.isReadOnlyTarget(this.selectedFiles[0]
															.getUri()));
						}

						if (!this.activity.isMountedReadOnly(listView.getLastClicked())) {
							this.dragController.setDropAllowed();
							Logger.getLogger().error("isLastClickedFSReadOnly",
									"*************** "
											+ this.activity.isMountedReadOnly(listView
													.getLastClicked()));
						} else {
							this.dragController.setDropDenied();
						}

						// Pending storage hovers are dropped. A 1000 message carrying the panel
						// and folder follows after 900 ms unless one is pending, the hover equals
						// the last one, or the folder is the newest panel's root.
						this.handler.removeMessages(1001);

						Object hover = new Pair(candidateListView, hoverFile);

						if ((!this.handler.hasMessages(1000))
								&& ((this.lastHoverTarget == null) || (!this.lastHoverTarget
										.equals(hover)))
								&& (!this.listModel.getRootUri().equals(
										hoverFile.getUri()))) {
							this.handler.removeMessages(1000);
							Message message = this.handler.obtainMessage(1000,
									hover);
							this.lastHoverTarget = hover;

							this.handler.sendMessageDelayed(message, 900L);
						}
					}

					// Over the actions view the panel does not auto-scroll.
					if (!FileManagerActivity.getActionsView().isInside(X, Y)) {
						candidateListView.autoScroll(this.scrollTimer, bounds, Y);
					}
				}
			}
		} else if (!scrollLocked){
			this.scrollTask = new ScrollRightTask(this);

			this.scrollTimer.schedule(this.scrollTask, 10L, 100L);
		}

		return false;
	}

	@Override
	public final boolean onDrop(AdapterView adapterView, int position, int X, int Y) {
		boolean handled;
		// An empty selection is not a drop, and false is returned.
		if (this.selectedFiles.length == 0) {
			handled = false;
		} else {
			Uri originalSource = this.selectedFiles[0].getParentUri();
			cancelPendingMessages();
			// The cancelled timer stays assigned; the next onDragOver finds it non-null and
			// replaces it before scheduling anything.
			this.scrollTimer.cancel();
			this.scrollTimer.purge();

			// a release close to where the drag started is not a drop
			if (this.downPoint != null) {
				// Pressing at (100,200) and releasing at (103,198) moves less than 5 px on both
				// axes, so it is not a drop; downPoint is cleared on both paths, ready for the
				// next drag.
				if (Math.abs(this.downPoint.y - Y) < 5 && Math.abs(this.downPoint.x - X) < 5) {
					this.downPoint = null;
					return false;
				}
				this.downPoint = null;
			}

			clearAllListSelections();
			clearAdapterSelection();

			// The storage list is tried first. A row with an account that passes isDropAllowed
			// opens a file browser for the files, given the newest panel's root; any other row
			// copies or moves straight to that storage root.
			if (this.activity.getListView() != null) {
				FileSystemInfo info = (FileSystemInfo) this.activity.getListView().getItemAt(X, Y);
				if (info != null && info.m_account != null && isDropAllowed(this.selectedFiles, info.m_rootUri)) {
					this.activity.openFileBrowser(this.selectedFiles, originalSource, info, this.listModel.getRootUri());
					handled = true;
				} else if (info != null) {
					handleDrop(originalSource, this.selectedFiles, info.m_rootUri,
							info.getDisplayName(this.activity), info.getRestrictions());
					handled = true;
				} else {
					handled = false;
				}
			} else {
				handled = false;
			}

			boolean insideParent = false;
			// Panels are tried in order only while nothing has taken the drop, and the first match
			// stops the loop.
			for (int index = 0; index < this.innerLayout.getChildCount() && !handled; index++) {
				DnDListView candidateListView = getListViewAt(index);
				Rect visibleRect = new Rect();
				String[] tags = new String[0];
				if (candidateListView.getListModel() instanceof TabletFileListModel) {
					tags = ((TabletFileListModel) candidateListView.getListModel()).getRestrictions();
				}
				candidateListView.getGlobalVisibleRect(visibleRect);
				// When a list reports an all-zero visible rectangle, the bounds of its parent
				// panel are tested instead, and a hit there drops into the panel's root folder.
				if (visibleRect.equals(new Rect(0, 0, 0, 0))) {
					Rect parentRect = new Rect();
					((View) candidateListView.getParent()).getGlobalVisibleRect(parentRect);
					insideParent = parentRect.contains(X, Y);
				}
				if (visibleRect.contains(X, Y)) {
					MxFile dropFile = (MxFile) candidateListView.getItemAt(X, Y);
					// A folder row under the pointer takes the files; any other spot in the panel
					// drops them into the panel's own root, using the panel's restrictions as
					// tags.
					if (dropFile != null && dropFile.isDirectory()) {
						handleDrop(originalSource, this.selectedFiles, dropFile.getUri(),
								dropFile.getName(), dropFile.getRestrictions());
					} else {
						Uri dest = candidateListView.getListModel().getRootUri();
						handleDrop(originalSource, this.selectedFiles, dest,
								candidateListView.getListModel().getRootName(), tags);
					}
					handled = true;
				} else if (insideParent) {
					Uri dest = candidateListView.getListModel().getRootUri();
					handleDrop(originalSource, this.selectedFiles, dest,
							candidateListView.getListModel().getRootName(), tags);
					handled = true;
				}
			}
			// Reached after any drop attempt with files, whether or not a target took it.
			this.selectedFiles = null;
		}
		return handled;
	}
	
	public final void showEmptyText() {
		// Sets the no-items text on the newest panel; with no panels it does nothing.
		DnDListView lastListView = getLastListView();

		if (lastListView != null) {
			View emptyView = lastListView.getEmptyView();

			TextView textView = (TextView) emptyView
					.findViewById(android.R.id.empty);

			textView.setText(ResourceHelper.getStringId("tbl_no_items_in_this_folder"));
		}
	}

	public final void updatePanelWidths() {
		// The cache is cleared first, so widths the user set are lost and every panel returns to
		// the computed width.
		if (widthCache != null) {
			widthCache.clear();
		}

		for (int i = 0; i < this.innerLayout.getChildCount(); i++) {
			View childAt = this.innerLayout.getChildAt(i);

			// Only RelativeLayoutExt panels get the new expand size, while every child gets the
			// new layout width.
			if ((childAt instanceof RelativeLayoutExt)) {
				((RelativeLayoutExt) childAt)
						.setExpandSize(getPanelWidth(this.activity));
			}

			android.view.ViewGroup.LayoutParams layoutParams = childAt
					.getLayoutParams();

			layoutParams.width = getPanelWidth(this.activity);
			childAt.setLayoutParams(layoutParams);
			this.innerLayout.forceLayout();
			scrollToEnd();
		}
	}

	protected final void scrollToEnd() {
		// Posted with a 10 ms delay rather than run at once, so it runs on the UI thread after the
		// caller has returned.
		postDelayed(new ScrollToEndRunnable(this), 10L);
	}

	@Override
	public final boolean onDragStart(AdapterView listView, int position, DragController p_dragController) {
		// Drags start only in normal browse mode; in any other mode drag mode is turned off and
		// false is returned.
		if (this.activity.isNormalBrowse()) {
			this.dragController = p_dragController;

			// Only lists with a TblFileListAdapter start a drag. For any other adapter the
			// controller is still stored, but dragMode keeps its earlier value, which is returned.
			if (listView.getAdapter() != null
					&& (listView.getAdapter() instanceof TblFileListAdapter)) {

				BaseTabletFileListModel listData = ((TblFileListAdapter) listView.getAdapter())
						.getModel();
				// The cast assumes the adapter's model is a TabletFileListModel; another ListModel type
				// here throws ClassCastException.
				this.selectedFiles = ((TabletFileListModel) listData).getSelectedFiles();

				// nothing selected: drag the item under the finger
				if ((this.selectedFiles == null)
						|| (this.selectedFiles.length == 0)) {
					this.selectedFiles = new MxFile[] { (MxFile) listView
							.getItemAtPosition(position) };
				}

				this.dragMode = true;
			}
		} else {
			this.dragMode = false;
		}
		return this.dragMode;
	}
}
