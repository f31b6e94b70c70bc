/*
 * Shows search results held in a FileListModel, in either a list or a carousel inside a
 * ViewSwitcher, and routes toolbar and context-menu actions on them. onCreate builds the model
 * from the intent's selection type and the saved sort order, fills it from files held by the
 * application object, and builds the popup toolbar. updateMenuItems then enables each toolbar item
 * by selection, view mode and filesystem capabilities. Child activities started with request codes
 * 2 (rename) and 6 (sort) report back through onActivityResult, which folds their results into the
 * model. When storage updates empty the model, the activity finishes. The static helpers give
 * listener classes access to private state.
 */
package com.lormelio.mx;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.qo.android.R;
import com.qo.android.quickcommon.actionbar.QOScrollPopupActionBar;
import com.lormelio.mx.coverflow.CoverFlowView;
import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.MxFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;

import unnamed.AccountChangeListener;
import unnamed.ArrayUtils;
import unnamed.CancelDialogListener;
import com.lormelio.mx.engine.MxEngine$Request;
import unnamed.IntentUtils;
import unnamed.ItemSelectionListener;
import unnamed.MimeTypes;
import unnamed.PopupToolbar;
import unnamed.PreferenceUtils;
import unnamed.PrintSupport;
import unnamed.SearchCancelListener;
import unnamed.SearchPrintTask;
import unnamed.SearchResultClickListener;
import unnamed.SearchResultOpenListener;
import unnamed.SearchResultSelectionListener;
import unnamed.SearchResultsUriCallback;
import unnamed.StorageManager;
import unnamed.ToolboxPopup;

public class SearchResultsActivity extends MxActivity implements QOScrollPopupActionBar.UpdateToolboxListener, ItemSelectionListener, AccountChangeListener {
	private static String searchResultsKey = SearchResultsActivity.class.getName() + ".searchResults";
	/**
	 * finish() copies this extra from the launching intent into the result, so the caller gets
	 * back the filesystem it passed in.
	 */
	public static final String fileSystemKey = SearchResultsActivity.class.getName() + ".fileSystem";
	private static final String logTag = SearchResultsActivity.class.getSimpleName();
	private FileListModel fileListModel;
	private SearchResultsListAdapter listAdapter;
	private CoverFlowAdapter carouselAdapter;
	/**
	 * Holds the parent lookup started by "browse to". onDestroy cancels it, and clearPendingTask
	 * drops it.
	 */
	private MxEngine$Request pendingTask;
	/**
	 * Info popup holding About and Help. It is dismissed when any toolbar item is chosen while it
	 * shows, and on configuration changes.
	 */
	private ToolboxPopup fsInfoMenu;
	private boolean loading;
	private boolean dirty = false;
	
	
	/**
	 * Returns a snapshot array of the current selection, which is empty when nothing is selected.
	 */
	private MxFile[] getSelectedFiles() {
		return fileListModel.getSelection().toArray(new MxFile[0]);
	}

	/**
	 * toolbox exists only if onCreate found the placement view, hence the early return. In mode
	 * zero the edit actions depend on the selection; in mode one they depend only on the list
	 * being non-empty, because they then act on the carousel's focused item.
	 */
	private void updateMenuItems() {
		if (toolbox == null) {
			return;
		}
		
		final EnumSet<FileSystem.Capability> capabilities = fileListModel.getCapabilities(getEngine());
		final boolean itemIsSelected = fileListModel.getSelection().size() > 0;
		final boolean singleItemIsSelected = (fileListModel.getSelection().size() == 1);
		final boolean listContainsItems = (fileListModel.getCount() != 0);
		// Any directory, remote file or unsupported MIME type in the selection disables sending
		// for the whole selection. An empty selection leaves this true, but itemIsSelected still
		// gates the send item.
		boolean allFilesAreSendable = true;
		for (MxFile file : fileListModel.getSelectedFiles()) {
			if ((file.isDirectory()) || getEngine().isRemoteFs(file.getUri()) || !MimeTypes.isSupported(file.getMimeType())) {
				allFilesAreSendable = false;
				break;
			}
		}
		
		toolbox.setItemEnabled(
			R.id.menu_item_print, 
			(itemIsSelected && PrintSupport.isPrintAvailable(this))
		);
		toolbox.setItemEnabled(R.id.menu_item_delete_multiple_selection,
			capabilities.contains(FileSystem.Capability.DELETE) &&
				((itemIsSelected && isModeZero()) ||
				(listContainsItems && isModeOne()) ) );
		toolbox.setItemEnabled(R.id.menu_item_copy_multiple_selection, 
			capabilities.contains(FileSystem.Capability.GET_FILE) && 
				((itemIsSelected && isModeZero()) ||
				(listContainsItems && isModeOne()) ));
		// Cut needs both capabilities, because it copies the content and then removes the source.
		toolbox.setItemEnabled(R.id.menu_item_cut_multiple_selection, 
			capabilities.containsAll(EnumSet.of(FileSystem.Capability.GET_FILE, FileSystem.Capability.DELETE)) && 
				((itemIsSelected && isModeZero() ) ||
				(listContainsItems && isModeOne()) ) );
		toolbox.setItemEnabled(R.id.menu_item_rename_file, 
			capabilities.contains(FileSystem.Capability.RENAME) && 
				((singleItemIsSelected && isModeZero()) ||
				(listContainsItems && isModeOne()) ) );
		toolbox.setItemEnabled(
			R.id.menu_item_file_properties,
			(isModeZero() && singleItemIsSelected) ||
			(isModeOne() && listContainsItems)
		);
		// In mode one the focused carousel view's tag holds its MxFile, and a focused directory
		// disables sending.
		toolbox.setItemEnabled(
			R.id.menu_item_send_multiple_selection, 
			((isModeZero() && itemIsSelected && allFilesAreSendable ) ||
			(isModeOne() && listContainsItems && !((MxFile)coverFlowView.getSelectedView().getTag()).isDirectory()))
		);
	}

	/**
	 * The empty-layout view shows whenever the adapter has no items. Taps go to
	 * SearchResultClickListener.
	 */
	private void setupListView() {
		listView = (ListView) findViewById(R.id.file_list);
		listView.setEmptyView(findViewById(R.id.empty_file_list_layout));
		listView.setOnItemClickListener(new SearchResultClickListener(this));
	}

	private void deleteFile(final MxFile file) {
		DeleteActivity.start(this, new MxFile[] { file });
	}

	/**
	 * The result comes back under request code 2. onActivityResult then swaps the old file for the
	 * new one and selects it.
	 */
	private void renameFile(final MxFile file) {
		final Intent intent = new Intent(getBaseContext(), RenameActivity.class);
		intent.putExtra("file", file);
		this.startActivityForResult(intent, 2);
	}

	/**
	 * Guards against null, which onItemSelected passes when the carousel has no focused item.
	 */
	private void showFileProperties(final MxFile itemLong) {
		if (null != itemLong) {
			FilePropertiesActivity.start(this, itemLong);
		}
	}

	private void printFile(final MxFile file) {
		new SearchPrintTask(this, file).execute();
	}

	@Override
	public final void onToolboxUpdate() {
		updateMenuItems();
	}

	/**
	 * Dispatches toolbar and popup ids. focused is the carousel's current file, read only in mode
	 * one with a non-empty list and otherwise null. Mode-zero branches use the selection instead.
	 */
	@Override
	public final void onItemSelected(final int item) {
		final MxFile focused;
		if (isModeOne() && fileListModel.getCount() != 0) {
			focused = (MxFile)coverFlowView.getSelectedView().getTag();
		} else {
			focused = null;
		}
		
		// With the info popup open, any toolbar item closes it first. Tapping the info button
		// again therefore only closes it instead of rebuilding it.
		if (null != fsInfoMenu && fsInfoMenu.isShowing()) {
			fsInfoMenu.dismiss();
			if (item == R.id.menu_fs_info) {
				return;
			}
		}
		
		if (item == R.id.menu_item_delete_multiple_selection) {
			if (this.isModeZero()) {
				final MxFile selected[] = getSelectedFiles();
				DeleteActivity.start(this, selected);
			} else {
				deleteFile(focused);
			}
		} else if (item == R.id.menu_item_copy_multiple_selection) {
			if (this.isModeZero()) {
				final MxFile files[] = this.getSelectedFiles();
				this.getClipboard().copy(null, files);
				Toast.makeText(
						this,
						String.format(this.getString(R.string.toast_copied_x_files_format),
								Integer.valueOf(files.length)), Toast.LENGTH_SHORT).show();
				// Clearing the selection after copying to the clipboard means the next action
				// starts with nothing selected. The cut branch below does the same.
				fileListModel.clearSelection();
			} else {
				copyFile(focused);
			}
		} else if (item == R.id.menu_item_cut_multiple_selection) {
			if (this.isModeZero()) {
				final MxFile files[] = getSelectedFiles();
				this.getClipboard().cut(null, files);
				Toast.makeText(
						this,
						String.format(this.getString(R.string.toast_cut_x_files_format), Integer
								.valueOf(files.length)), Toast.LENGTH_SHORT).show();
				fileListModel.clearSelection();
			} else {
				cutFile(focused);
			}
		} else if (item == R.id.menu_item_file_sort) {
			// The sort activity receives the current and allowed orders. Its result arrives under
			// request code 6, which sets the new order on the model.
			final Intent intent = new Intent(getBaseContext(), SortFilesActivity.class);
			intent.putExtra("sort_order", fileListModel.getSortBy());
			intent.putExtra("possible_sort_orders", fileListModel.getSortOrders());
			this.startActivityForResult(intent, 6);
		} else if (item == R.id.menu_item_rename_file) {
			if (this.isModeZero()) {
				final MxFile selected[] = getSelectedFiles();
				if (selected.length > 0) {
					renameFile(selected[0]);
				}
			} else {
				renameFile(focused);
			}
		} else if (item == R.id.menu_item_file_properties) {
			// view mode 0 is the list mode
			if (this.viewMode == 0) {
				final MxFile selected[] = getSelectedFiles();
				if (selected.length > 0) {
					showFileProperties(selected[0]);
				}
			} else {
				showFileProperties(focused);
			}
		} else if (item == R.id.menu_item_about) {
			ExternalFilesAction.createAboutDialog(this, this.getIntent()).show();
		} else if (item == 14) {
			// 14 is the id of the help entry in the info popup
			ArrayUtils.startActivitySafely(this, Help.createIntent(this, this.getIntent()));
		} else if (item == R.id.menu_fs_info) {
			// The popup is anchored to the info button. Its two entries call back into this method
			// with the About id or 14.
			fsInfoMenu = new ToolboxPopup(toolbox.getItemView(R.id.menu_fs_info), this, toolbox.getItemView(R.id.menu_fs_info));
			fsInfoMenu.addItemFromResource(
				ResourceHelper.getDrawableId("sm_toolbar_dd_about"), 
				getString(ResourceHelper.getStringId("About")), 
				R.id.menu_item_about
			);
			fsInfoMenu.addItemFromResource(
				ResourceHelper.getDrawableId("sm_toolbar_dd_help"), 
				getString(ResourceHelper.getStringId("Help")), 
				14
			);
			fsInfoMenu.show();
		} else if (item == R.id.menu_item_send_multiple_selection) {
			if (isModeZero()) {
				final MxFile selectedFiles[] = this.getSelectedFiles();
				SendAttachmentActivity.sendAttachments(this, selectedFiles);
			} else {
				final MxFile file = focused;
				SendAttachmentActivity.sendAttachments(this, new MxFile[]{file});
			}
		} else if (item == R.id.menu_item_change_view_mode) {
			// Switching modes moves the model's change listener to the adapter of the view being
			// shown. The carousel view and its adapter are built lazily on first use. The list
			// adapter is dropped when leaving list mode, so returning rebuilds it.
			switch (this.viewMode) {
			case 0: // list mode
				this.viewMode = 1;
				if (coverFlowView == null) {
					coverFlowView = (CoverFlowView) this.findViewById(R.id.carousel);
					coverFlowView.setEmptyView(findViewById(R.id.empty_file_list_layout));
					coverFlowView.setOnItemSelectedListener(new SearchResultSelectionListener(this));
					coverFlowView.setOnItemClickListener(new SearchResultOpenListener(this));
					this.registerForContextMenu(coverFlowView);
				}

				if (carouselAdapter == null) {
					carouselAdapter = new CoverFlowAdapter(this, getEngine(), fileListModel);
					coverFlowView.setAdapter(carouselAdapter);
				}
				fileListModel.setFileListChangeListener(carouselAdapter);
				
				this.listAdapter = null;
				listView.setAdapter(null);
				break;
			case 1: // carousel mode
				this.viewMode = 0;
				if (listView == null) {
					setupListView();
					this.registerForContextMenu(listView);
				}

				if (listAdapter == null) {
					listAdapter = new SearchResultsListAdapter(this, getEngine(), fileListModel);
					listView.setAdapter(listAdapter);
				}

				fileListModel.setFileListChangeListener(listAdapter);
				break;
			default:
				throw new IllegalStateException("The mode should be set: " + "LIST_MODE or CAROUSEL_MODE");
			}

			// showNext flips the ViewSwitcher only after the mode and adapter are in place.
			viewSwitcher.showNext();
		} else if (item == R.id.menu_item_print) {
			// Printing goes ahead only for exactly one non-directory file with a supported MIME
			// type. An unsupported type or a missing print activity shows the fallback; any other
			// selection gets an error dialog.
			final MxFile[] files = getSelectedFiles();
			final MxFile file = files[0];
			if (files.length == 1 && !file.isDirectory()) {
				
				if (MimeTypes.isSupported(file.getMimeType())) {
					try {
						printFile(file);
					} catch (final ActivityNotFoundException ex) {
						PrintSupport.showFallback(this);
					} 
				} else {
					PrintSupport.showFallback(this);
				}
			} else {
				new AlertDialog.Builder(this)
				.setTitle(ResourceHelper.getStringId("moto_print"))
				.setMessage(ResourceHelper.getStringId("error_multiple_files_for_print"))
				.setPositiveButton(android.R.string.ok,
						new CancelDialogListener(this)).create().show();
			}
		}
	}

	@Override
	public final void onUriChanged(final Uri uri) {
	}

	/**
	 * Drops the updated URI from the results. Once none are left, the activity closes itself.
	 */
	@Override
	public final void onUriUpdated(final Uri uri) {
		fileListModel.removeUri(uri);
		if (fileListModel.getCount() == 0) {
			finish();
		}
	}

	/**
	 * Always reports RESULT_OK. The filesystem extra is added only when the launching intent
	 * carried it.
	 */
	@Override
	public void finish() {
		final ArrayList<MxFile> results = new ArrayList<MxFile>(Arrays.asList(fileListModel.getFiles()));
		final Intent resultInt = new Intent();
		if (getIntent().hasExtra(fileSystemKey)) {
			resultInt.putExtra(fileSystemKey, getIntent().getSerializableExtra(fileSystemKey));
		}
		setResult(RESULT_OK, resultInt);
		super.finish();
	}

	/**
	 * Code 2 applies a rename and selects the renamed file in whichever view is showing. Code 6
	 * applies a sort order, and code 11 replaces files with the returned list. Code 39 is accepted
	 * silently, and any other code is logged. Afterwards an empty model shows the no-matches text
	 * and hides the progress view.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
		case 2: {
			if (resultCode == RESULT_OK) {
				final Intent intent = data;
				final MxFile oldFile = (MxFile) intent.getSerializableExtra("oldFile");
				final MxFile newFile = (MxFile) intent.getSerializableExtra("newFile");

				fileListModel.replaceFile(oldFile, newFile);
				final int pos = fileListModel.getItemPosition(newFile.getUri());
				((AdapterView<?>)viewSwitcher.getCurrentView()).setSelection(pos);
			}
		}
		break;
		case 39:
			break;
		case 6:
			if (resultCode == RESULT_OK) {
				fileListModel.setSortBy((FileListModel.SortBy) data.getSerializableExtra("sort_order"));
			}
			break;
		case 11:
			if (resultCode == RESULT_OK) {
				final ArrayList<MxFile> files = 
					(ArrayList<MxFile>)data.getSerializableExtra("files");
				fileListModel.updateFiles(files);
			}
			break;
		default:
			Logger.getLogger().error(logTag, "Got unhandled activity result. requestCode=" + requestCode);
		break;
		}

		if (fileListModel.getCount() == 0) {
			final TextView tv = (TextView)findViewById(R.id.empty_file_list_textview);
			tv.setVisibility(View.VISIBLE);
			tv.setText(R.string.text_search_status_no_matches);
			
			findViewById(R.id.file_list_progress).setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a toolbar that is showing is refreshed. The info popup is closed rather than
		// repositioned.
		if (toolbox != null && toolbox.toolbarShowing) {
			toolbox.refresh();
		}
		if (null != fsInfoMenu && fsInfoMenu.isShowing()) {
			fsInfoMenu.dismiss();
		}
	}

	/**
	 * Resolves the file from the current view's adapter at the menu's position. A null item
	 * returns false so that no action runs.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
		final int position = menuInfo.position;
		final MxFile file = (MxFile) ((AdapterView<?>)viewSwitcher.getCurrentView()).getAdapter().getItem(position);

		if (file == null)
			return false;
		
		if (item.getItemId() == R.id.menu_item_check_file) {
			this.fileListModel.toggleItemChecked(position);
			return true;
		} else if (item.getItemId() == R.id.menu_item_browse_to) {
			final Uri fileUri = file.getUri();
			// The dialog can be cancelled, and SearchCancelListener then cancels the lookup.
			// Keeping the task in pendingTask lets onDestroy cancel it too, and
			// SearchResultsUriCallback receives the parent along with the dialog to close.
			final ProgressDialog progDialog = ProgressDialog.show(this, null, getString(R.string.progress_finding_parent), true, true);
			final MxEngine$Request task = getEngine().getParent(fileUri, new SearchResultsUriCallback(this, progDialog, fileUri));
			progDialog.setOnCancelListener(new SearchCancelListener(this, task));
			
			this.pendingTask = task;
			return true;
		} else if (item.getItemId() == R.id.menu_item_rename_file) {
			renameFile(file);
			return true;
		} else if (item.getItemId() == R.id.menu_item_delete_file) {
			deleteFile(file);
			return true;
		} else if (item.getItemId() == R.id.menu_item_copy_file) {
			copyFile(file);
			return true;
		} else if (item.getItemId() == R.id.menu_item_cut_file) {
			cutFile(file);
			return true;
		} else if (item.getItemId() == R.id.menu_item_send_file) {
			SendAttachmentActivity.sendAttachments(this, new MxFile[]{file});
			return true;
		} else if (item.getItemId() == R.id.menu_item_file_properties) {
			showFileProperties(file);
			return true;
		} else if (item.getItemId() == ResourceHelper.getMenuItemId("menu_item_print_file")) {
			try {
				if (MimeTypes.isSupported(file.getMimeType())) {
					printFile(file);
				} else {
					PrintSupport.showFallback(this);
				}
			} catch (final ActivityNotFoundException ex) {
				PrintSupport.showFallback(this);
			}
			
			return true;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * The selection mode follows the intent. MULTIPLE_SELECTION allows marking files only, a
	 * single-selection intent allows no marking, and anything else allows marking all items.
	 * SortBy.valueOf throws IllegalArgumentException if the stored preference names no constant;
	 * NAME is used only when the preference is absent.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filelist);

		viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);

		final SharedPreferences mxPrefs = PreferenceUtils.getMXPrefs(this);
		final String sortBy = mxPrefs.getString(SortFilesActivity.PREF_SORT_BY, FileListModel.SortBy.NAME.name());
		
		final FileListModel.MultiselectMode selectMode;
		if (this.getIntent().hasExtra("selectionType")
				&& this.getIntent().getIntExtra("selectionType", 0) == ExternalFilesAction.MULTIPLE_SELECTION) {
			selectMode = FileListModel.MultiselectMode.MULTISELECT_FILES_ONLY;
		} else if (IntentUtils.isSingleSelection(this.getIntent())) {
			selectMode = FileListModel.MultiselectMode.MULTISELECT_NONE;
		} else {
			selectMode = FileListModel.MultiselectMode.MULTISELECT_ALL;
		}

		fileListModel = new FileListModel(selectMode, FileListModel.SortBy.valueOf(sortBy));
		this.setupListView();
		
		listAdapter = new SearchResultsListAdapter(this, getEngine(), fileListModel);
		listAdapter.setUpdateToolboxListener(this);
		listView.setAdapter(listAdapter);
		this.registerForContextMenu(listView);

		// Registers for storage events, which reach onUriUpdated. onDestroy unregisters.
		StorageManager.getInstance(this).addListener(this);

		// Results are handed over through the application object; null means there is nothing to
		// show.
		final ArrayList<MxFile> pendingFiles = ((MxApplication)getApplication()).getFiles();
		if (pendingFiles != null) {
			fileListModel.setFiles(pendingFiles.toArray(new MxFile[pendingFiles.size()]));
		}
		
		final TextView tv = (TextView)findViewById(R.id.empty_file_list_textview);
		if (fileListModel.getCount() == 0) {
			tv.setText(R.string.text_search_status_no_matches);
		} else {
			tv.setVisibility(View.GONE);
		}
		findViewById(R.id.file_list_progress).setVisibility(View.GONE);
		
		viewSwitcher.getCurrentView().requestFocus();
		loading = false;

		// The toolbar is built only when the layout has a placement view. The update and view-mode
		// items are removed, and print is removed when printing is unavailable.
		final FrameLayout tPlacement = (FrameLayout)findViewById(ResourceHelper.getViewId("toolbox_placement"));
		if (tPlacement != null) {
			toolbox = new PopupToolbar(tPlacement, this);
			toolbox.loadMenuXml(R.menu.search_results_activity_menu);
			toolbox.removeItem(R.id.check_for_updates);
			toolbox.removeItem(R.id.menu_item_change_view_mode);
			if (!PrintSupport.isPrintAvailable(this)) {
				toolbox.removeItem(R.id.menu_item_print);
			}
			updateMenuItems();
			final View toolboxView = toolbox.getView();
			
			if (toolboxView != null) {
				tPlacement.addView(toolboxView);
			} else {
				tPlacement.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * No menu is shown for an out-of-range position or in pick or save mode. Otherwise items are
	 * removed by the capabilities of the file's URI; cut again needs both GET_FILE and DELETE. The
	 * check item is hidden in mode one and reads "deselect" for a marked file.
	 */
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenuInfo menuInfo) {
		final AdapterContextMenuInfo adapterMenuInfo = (AdapterContextMenuInfo) menuInfo;
		final int position = adapterMenuInfo.position;
		if (position < 0 || position >= fileListModel.getCount() || ExternalFilesAction.isInPickActionMode(this.getIntent()) || ExternalFilesAction.isInSaveActionMode(this.getIntent())) {
			return;
		}
		final MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.search_results_activity_context_menu, menu);

		final int position2 = ((AdapterContextMenuInfo) menuInfo).position;
		final MxFile selected = (MxFile) ((AdapterView<?>)viewSwitcher.getCurrentView()).getAdapter().getItem(position2);
		menu.setHeaderTitle(selected.getName());

		final EnumSet<FileSystem.Capability> ca = getEngine().getCapabilities(selected.getUri());
		if (!ca.contains(FileSystem.Capability.RENAME)) {
			menu.removeItem(R.id.menu_item_rename_file);
		}
		if (!ca.contains(FileSystem.Capability.DELETE)) {
			menu.removeItem(R.id.menu_item_delete_file);
		}
		if (!ca.contains(FileSystem.Capability.GET_FILE)) {
			menu.removeItem(R.id.menu_item_copy_file);
		}
		if (!ca.containsAll(EnumSet.of(FileSystem.Capability.GET_FILE, FileSystem.Capability.DELETE))) {
			menu.removeItem(R.id.menu_item_cut_file);
		}
		if (isModeOne()) {
			menu.removeItem(R.id.menu_item_check_file);
		}
		
		final MenuItem selectItem = menu.findItem(R.id.menu_item_check_file);
		final MxFile file = fileListModel.getFile(position);
		if ((selectItem != null && file.isMarked())) {
			selectItem.setTitle(R.string.menu_item_deselect_file);
		}
		if (!PrintSupport.isPrintAvailable(this)) {
			menu.removeItem(ResourceHelper.getMenuItemId("menu_item_print_file"));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pendingTask != null) {
			pendingTask.cancel();
		}
		StorageManager.getInstance(this).removeListener(this);
	}

	/**
	 * Returning false ignores the search key while results are shown.
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	/**
	 * Static accessors let the listener classes read the model, clear the pending task, log and
	 * refresh the toolbar without the fields being public.
	 */
	public static FileListModel getFileListModel(SearchResultsActivity activity) {
		return activity.fileListModel;
	}

	public static MxEngine$Request clearPendingTask(SearchResultsActivity activity) {
		return activity.pendingTask = null;
	}

	public static String getLogTag() {
		return logTag;
	}

	public static void refreshMenu(SearchResultsActivity activity) {
		activity.updateMenuItems();
	}
}
