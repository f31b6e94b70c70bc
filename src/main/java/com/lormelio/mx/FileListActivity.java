/*
 * Lists one folder's contents and lets the user act on them through a toolbar, a context menu and
 * key events. onResume calls refreshListing, which clears the model, stores the engine request in
 * pendingListing and asks for the folder's children. handleResponse then filters, sorts and loads
 * the files, reapplies saved state and selection, and re-enables the menu items; handleError ends
 * the request instead. The intent's extras pick the mode (save-as, save, pick, search results,
 * recent documents or plain browsing), which decides the multiselect mode, the toolbar menu and
 * which items are enabled. Child activities report back by request code through onActivityResult.
 */
package com.lormelio.mx;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.qo.android.R;
import com.lormelio.mx.FileListModel.MultiselectMode;
import com.lormelio.mx.FileListModel.SortBy;
import com.lormelio.mx.coverflow.CoverFlowView;
import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.FileSystem.Capability;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MimeTypeFilter;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.remote.Account;
import com.lormelio.mx.engine.remote.Service.Action;
import com.lormelio.mx.exceptions.MxServerException;
import com.lormelio.mx.remote.ShareServiceListActivity;
import com.lormelio.mx.tablet.FileManagerActivity;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CancellationException;

import unnamed.PrintSupport;
import unnamed.PopupToolbar;
import unnamed.ActionCallback;
import unnamed.ItemSelectionListener;
import unnamed.MenuItemData;
import unnamed.ToolboxPopup;
import unnamed.PreferenceUtils;
import unnamed.BitmapUtils;
import unnamed.MimeTypes;
import com.lormelio.mx.engine.UriComparator;
import com.qo.android.quickcommon.actionbar.QOScrollPopupActionBar;
import android.app.Dialog;
import unnamed.ActionClickListener;
import unnamed.FolderOpenCallback;
import unnamed.TaskCancelListener;
import unnamed.FileItemClickListener;
import unnamed.ItemSelectionListener3;
import unnamed.MultiselectItemClickListener;
import unnamed.PrintTempFileTask;
import unnamed.CloseClickListener;
import unnamed.TitleUpdateCallback;
import unnamed.SelectionTouchListener;
import unnamed.CancelOnDismissListener;
import unnamed.FinishOnDismissListener;
import unnamed.DeleteClickListener;
import unnamed.OptionClickListener;
import unnamed.PrintErrorClickListener;
import unnamed.SaveAsCallback;
import unnamed.UriUtils;
import unnamed.FeatureFlags;
import unnamed.AccountChangeListener;
import unnamed.StorageManager;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxResponseListener;
import com.lormelio.mx.engine.recentdocs.RecentDocumentsFileSystem;
import com.lormelio.mx.engine.recentdocs.RecentFiles;

/*
 * Displays a list of the folder's contents and allows the user to conduct various file actions.
 */
public class FileListActivity extends MxActivity implements
		ActionCallback,
		ItemSelectionListener,
		SaveAsCallback,
		AccountChangeListener,
		MxResponseListener {
	private static final String TAG = FileListActivity.class.getSimpleName();

	//list model holds and loads the list of mxFIle
	private FileListModel listModel;
	/**
	 * Adapter for the list view. While list mode is active, it is also the model's change
	 * listener, so model updates redraw the list.
	 */
	private FileListAdapter listAdapter;
	/**
	 * Created lazily the first time the view mode switches to the cover flow. After that it
	 * replaces listAdapter as the model's change listener.
	 */
	private CoverFlowAdapter carouselAdapter;

	/**
	 * The popup currently on screen. It is replaced each time a submenu is built, and dismissed on
	 * BACK, SEARCH, a configuration change and before a selected item is handled.
	 */
	private ToolboxPopup actionPopup;

	/**
	 * Non-null while a children request is outstanding. Many toolbar items stay disabled until it
	 * clears. handleResponse and handleError set it back to null, and onDestroy cancels it.
	 */
	private MxEngine$Request pendingListing;
	/**
	 * Bundle kept by onRestoreInstanceState until the next listing arrives, because the model has
	 * no files to restore against before then. handleResponse applies it once and then drops it.
	 */
	private Bundle savedState;
	/**
	 * Comes from the intent data. handleError may point it at the first local file system's root
	 * just before finishing.
	 */
	private Uri folderUri;

	/**
	 * Non-null only in save-as mode, where onCreate builds it instead of the normal layout.
	 */
	private SaveFileAsHelper saveAsController;
	/**
	 * Parent lookup started by the "browse to" context item. It is kept so that onDestroy can
	 * cancel it, and clearBrowseTask drops it.
	 */
	private MxEngine$Request browseTask;
	/**
	 * Selection captured in onPause and reapplied after the next listing. resetSelection clears it
	 * so that a cleared selection is not brought back.
	 */
	private MxFile[] savedSelection;
	/**
	 * Resolved lazily on the first response, from the intent extra if present, otherwise from the
	 * folder's file system info. It is then passed to every MxFile.isAllowed check.
	 */
	private String[] folderRestrictions;
	//mime filter from intent
	private MimeTypeFilter mimeFilter;
	/**
	 * Item to scroll to once the listing arrives. It is set by rename and create-folder results
	 * and by saved instance state, and restoreSelection consumes it.
	 */
	private Uri selectedUri;
	/**
	 * Read from the intent with a default of 4. The value 5 makes a recent-documents listing trim
	 * to its first 20 entries.
	 */
	private int appNameIndex;
	/**
	 * Stops restoreSelection from running twice for one listing. onPause resets it so the next
	 * resume may scroll again.
	 */
	private boolean selectionRestored = false;

	/**
	 * Set when an activity start is accepted and cleared in onResume, so a second start requested
	 * before the first returns is dropped.
	 */
	private volatile boolean launching = false;

	/**
	 * The static methods below take the activity as an argument and read, set or invoke its
	 * private members on its behalf.
	 */
	public static ToolboxPopup getActionPopup(FileListActivity activity) {
		return activity.actionPopup;
	}

	public static Uri getFolderUri(FileListActivity activity) {
		return activity.folderUri;
	}

	public static Uri setSelectedUri(FileListActivity activity, Uri selectedUri) {
		activity.selectedUri = selectedUri;
		return selectedUri;
	}

	public static FileListModel getListModel(FileListActivity activity) {
		return activity.listModel;
	}

	public static SaveFileAsHelper getSaveAsController(FileListActivity activity) {
		return activity.saveAsController;
	}

	/**
	 * Always returns null, so a caller can clear the field and assign the result in one
	 * expression.
	 */
	public static MxEngine$Request clearBrowseTask(FileListActivity activity) {
		activity.browseTask = null;
		return null;
	}

	public static String getLogTag() {
		return TAG;
	}

	/**
	 * Runs the full refresh: spinner, empty model, new engine request.
	 */
	public static void reloadListing(FileListActivity activity) {
		activity.refreshListing();
	}

	public static void browseTo(FileListActivity activity, Uri uri) {
		activity.openFolder(uri, null);
	}

	/*
	 * Opens a subfolder, passing its restrictions on to the new listing.
	 */
	public static void openSubfolder(FileListActivity activity, MxFile file) {
		// A folder with no restrictions passes an empty array rather than null, so the child still
		// receives the extra.
		String[] restrictions = file.getRestrictions();
		String[] folderRestrictions = restrictions == null ? new String[0] : restrictions;
		// openFolder copies this activity's own intent. The restrictions are therefore written
		// into it temporarily and put back afterwards, so this instance keeps its own value.
		Intent ownIntent = activity.getIntent();
		boolean hadRestrictions = ownIntent.hasExtra("folder_restrictions");
		String[] previousRestrictions = ownIntent.getStringArrayExtra("folder_restrictions");
		ownIntent.putExtra("folder_restrictions", folderRestrictions);
		// The extra was just written, so getExtras() is non-null inside openFolder and the child
		// is always started from a copy of this intent with request code 1.
		activity.openFolder(file.getUri(), file.getName());
		// Puts back whatever this instance had before, or removes the key if there was none.
		if (hadRestrictions) {
			ownIntent.putExtra("folder_restrictions", previousRestrictions);
		} else {
			ownIntent.removeExtra("folder_restrictions");
		}
	}

	public static void pickFiles(FileListActivity activity, MxFile[] files) {
		PickActivity.start(activity, files);
	}

	/*
	 * Whether the file is the one last tapped (the selected row).
	 */
	public static boolean isSelected(FileListActivity activity, MxFile file) {
		// A null file never counts as selected. The comparison goes through UriComparator, not
		// Uri.equals.
		return file != null && UriComparator.equals(activity.selectedUri, file.getUri());
	}

	/*
	 * Opens a tapped item: a folder is listed, a document goes to OpenActivity.
	 */
	public static void openFile(FileListActivity activity, MxFile file) {
		if (file.isDirectory()) {
			openSubfolder(activity, file);
		} else {
			// Documents open with the intent's updates URL and request code 14, which has no case
			// of its own in onActivityResult.
			OpenActivity.open(activity, file,
					activity.getIntent().getStringExtra("com.lormelio.android.UpdatesURL"), 14);
		}
	}

	public static boolean isPickableArchive(FileListActivity activity, MxFile file) {
		// All three conditions must hold: not an internal pick, an archive mime type, and the
		// intent in pick mode.
		return !activity.getIntent().getBooleanExtra("internal.pick.action", false)
				&& MimeTypes.isArchiveMimeType(file.getMimeType())
				&& ExternalFilesAction.isInPickActionMode(activity.getIntent());
	}

	public static void refreshMenuItems(FileListActivity activity) {
		activity.updateMenuItems();
	}

	/*
	 * Returns appropriate multiselect mode for list model instance. Based on
	 * intent/folder UI state. Depending on the intent's action, list might need
	 * to allow folder selection, or even disallow multiselect.
	 */
	private MultiselectMode getMultiselectMode() {
		// The checks run in order and the first match wins. For example, an intent with
		// selectionType MULTIPLE_SELECTION that is also in pick mode gets MULTISELECT_FILES_ONLY,
		// because selectionType is tested before pick mode.
		if (ExternalFilesAction.isInSaveFileAsActionMode(getIntent())) {
			return MultiselectMode.MULTISELECT_NONE;
		}

		// Recent documents and save-files listings never allow multiselect.
		if (RecentDocumentsFileSystem.isRecentDocumentsFolder(folderUri) || getIntent().hasExtra("com.lormelio.SAVE")) {
			return MultiselectMode.MULTISELECT_NONE;
		}

		if (getIntent().hasExtra("selectionType")
				&& getIntent().getIntExtra("selectionType", 0) == ExternalFilesAction.SINGLE_SELECTION) {
			return MultiselectMode.MULTISELECT_NONE;
		}

		if (getIntent().hasExtra("selectionType")
				&& getIntent().getIntExtra("selectionType", 0) == ExternalFilesAction.MULTIPLE_SELECTION) {
			return MultiselectMode.MULTISELECT_FILES_ONLY;
		}

		// No multiselect when picking a file.
		if (ExternalFilesAction.isInPickActionMode(getIntent())) {
			return MultiselectMode.MULTISELECT_NONE;
		}

		// Plain browsing lets both files and folders be selected.
		return MultiselectMode.MULTISELECT_ALL;
	}

	/*
	 * Returns appropriate sort order.
	 */
	private SortBy getSortOrder() {
		SharedPreferences prefs = PreferenceUtils.getMXPrefs(this);
		// An order already on the model wins, so a choice made through SortFilesActivity survives
		// later refreshes. In onCreate the model is still null, so the preference or the
		// recent-documents rule applies there.
		if (listModel != null && listModel.getSortBy() != null) {
			return listModel.getSortBy();
		}

		// Recent documents are sorted by date only; the saved order is the folders' order.
		if (RecentDocumentsFileSystem.isRecentDocumentsFolder(folderUri)) {
			return SortBy.DATE;
		}
		// Falls back to NAME when no preference is stored. SortBy.valueOf throws
		// IllegalArgumentException for a string that names no constant.
		return SortBy.valueOf(prefs.getString(SortFilesActivity.PREF_SORT_BY, SortBy.NAME.name()));
	}

	/*
	 * Asks system to open the specified folder.
	 */
	private void openFolder(Uri folderUri, String folderName) {
		// Clears the selection so marks in this folder are not carried along when the child
		// listing opens.
		resetSelection();
		if (getIntent().getExtras() != null) {
			// With extras present, the child inherits every extra of this intent (mode, filters,
			// restrictions) and only its data and display name are replaced. Request code 1 lets
			// its OK result unwind through this activity.
			Intent intent = new Intent(getIntent());
			intent.setData(folderUri);
			intent.putExtra("name", folderName);
			if (saveAsController != null) {
				// Carries the file name typed so far into the child, so the save-as field keeps
				// its text across folders.
				saveAsController.attachModifiedFileName(intent);
			}
			startActivityForResult(intent, 1);

		} 
		else {
			// Without extras, a bare listing is started, with request code 13.
			Intent intent = new Intent(getBaseContext(), FileListActivity.class);
			intent.setData(folderUri);
			intent.putExtra("name", folderName);
			startActivityForResult(intent, 13);
		}
	}

	/*
	 * Shows the popup menu with options to create new local documents
	 */
	private void showNewDocumentMenu(View anchor) {
		// Anchored at the toolbar's new-document item, whose id is 15. onItemSelected compares
		// anchor ids to detect a second tap on the same item.
		actionPopup = new ToolboxPopup(toolbox.getItemView(15), this, anchor);

		// The extra is a flat array of pairs: a string resource name, then a mime type.
		// setupToolbox only adds the new-document item when the array is non-empty and of even
		// length.
		String[] supportedNewDocuments = getIntent().getStringArrayExtra(
				"com.lormelio.android.SupportedNewDocuments");
		for (int i = 0; i < supportedNewDocuments.length; i += 2) {
			int name = ResourceHelper.getStringId(supportedNewDocuments[i]);
			// The generic application icon is the default; the three mime families below replace
			// it with their own toolbar icon.
			int icon = ResourceHelper.getDrawableId("cer_ic_app");
			String mime = supportedNewDocuments[i + 1];
			if (MimeTypes.isWordProcessing(mime)) {
				icon = ResourceHelper.getDrawableId("sm_toolbar_quickword");
			} else if (MimeTypes.isPresentation(mime)) {
				icon = ResourceHelper.getDrawableId("sm_toolbar_quickpoint");
			} else if (MimeTypes.isSpreadsheet(mime)) {
				icon = ResourceHelper.getDrawableId("sm_toolbar_quicksheet");
			}
			// The pair index gives the item id 16 + index. For a four-entry array the ids are 16
			// and 17, which onItemSelected maps back to pairs 0 and 1.
			int actionID = i / 2;
			// New document items get the ids following 15
			actionPopup.addItemFromResource(icon, getString(name), 15
					+ actionID + 1);
		}

		actionPopup.show();
	}

	@Override
	public final void onAction() {
		// Any finished action can change what is allowed, so all items are re-evaluated.
		updateMenuItems();
	}

	@Override
	public final void onItemSelected(int id) {
		// A selection from the popup closes it first. If the selected id is the item that anchors
		// the popup, the tap only closes it and nothing else runs.
		if (actionPopup != null && actionPopup.isShowing()) {
			actionPopup.dismiss();

			// Check if we dismiss the submenu by click the anchor view, if yes,
			// just return
			if (id == R.id.menu_fs_info
					&& toolbox.getItemView(R.id.menu_fs_info).getId() == actionPopup.getAnchorView().getId()) {
				return;
			}
			if (id == 15
					&& toolbox.getItemView(15).getId() == actionPopup
							.getAnchorView().getId()) {
				return;
			}
		}

		MxFile curFile = null;

		// In single-selection (coverFlowView) mode the target is the centred coverFlowView item. It stays
		// null when the list is empty.
		if (isModeOne()) {
			// curFile is the fallback target for every action below that is not in isModeZero.
			if ((listModel.getCount() != 0) && (coverFlowView.getSelectedView() != null)) {
				curFile = (MxFile) coverFlowView.getSelectedView().getTag();
			}
		}

		final int BASE_NEW_DOC_MENU_ID = 15;
		String[] supportedNewDocuments = getIntent().getStringArrayExtra(
				"com.lormelio.android.SupportedNewDocuments");
		// With no supported-documents extra, numDocs stays -1 and the new-document range check is
		// skipped.
		int numDocs = -1;
		if (supportedNewDocuments != null) {
			numDocs = supportedNewDocuments.length / 2;
			// Maps a popup id back to its pair. For id 17 with a four-entry array, numDocs is 2
			// and docIndex is 1, so the mime type is entry 3 and the name key entry 2.
			if (id > BASE_NEW_DOC_MENU_ID && id <= BASE_NEW_DOC_MENU_ID + numDocs) {
				int docIndex = id - BASE_NEW_DOC_MENU_ID - 1;
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The new document is created by the calling package's dispatcher, which gets the
				// current folder as data and the pair's mime type as type.
				intent.setClassName(getIntent().getStringExtra("com.lormelio.mx.CallingPackage"),
						"com.qo.android.lormelio.LormelioDispatcher");
				intent.setDataAndType(folderUri, supportedNewDocuments[docIndex * 2 + 1]);
				intent.putExtra("com.lormelio.android.NewDocumentType", supportedNewDocuments[docIndex * 2]);
				startActivity(intent);
				return;
			}
		}
		// The bare new-document item only opens the popup; the creation happens when one of its
		// entries is chosen.
		if (id == BASE_NEW_DOC_MENU_ID) {
			View anchor = toolbox.getItemView(15);
			showNewDocumentMenu(anchor);
		}

		else if (id == R.id.menu_item_delete_multiple_selection) {
			// In isModeZero the action applies to all marked files; otherwise it applies only to
			// curFile.
			if (isModeZero()) {
				DeleteActivity.start(this, getSelectedFiles());
			}

			else {
				deleteFile(curFile);
			}
		}

		else if (id == R.id.menu_item_copy_multiple_selection) {
			if (isModeZero()) {
				MxFile[] selected = getSelectedFiles();
				getClipboard().copy(folderUri, selected);

				String toastText;
				// The plural format takes the count, e.g. three files give the "copied x files"
				// text with 3; one file uses the singular string.
				if (selected.length > 1) {
					toastText = String.format(
							getString(R.string.toast_copied_x_files_format),
							selected.length);
				} else {
					toastText = getString(R.string.toast_file_copied); 
				}

				Toast toast = Toast.makeText(this, toastText, Toast.LENGTH_SHORT);
				toast.show();
				Logger.getLogger().info("TESTPOINT: File successfully copied");

				// The selection is cleared once the files are on the clipboard, so the next action
				// does not reuse them.
				resetSelection();
			}

			else {
				copyFile(curFile);
			}
		}

		else if (id == R.id.menu_item_cut_multiple_selection) {
			if (isModeZero()) {
				MxFile[] selected = getSelectedFiles();
				// Same flow as copy, but the clipboard records a cut, so a later paste moves the
				// files.
				getClipboard().cut(folderUri, selected);

				String toastText;
				if (selected.length > 1) {
					toastText = String.format(getString(R.string.toast_cut_x_files_format),
							selected.length);
				} else {
					toastText = getString(R.string.toast_file_cut);
				}

				Toast toast = Toast.makeText(this, toastText, Toast.LENGTH_SHORT);
				toast.show();
				Logger.getLogger().info("TESTPOINT: File successfully cut");

				resetSelection();
			}

			else {
				cutFile(curFile);
			}
		}
		//share files action
		else if (id == R.id.menu_item_share) {
			ArrayList<MxFile> files = listModel.getSelection();
			// Nothing is started with an empty selection. Request code 33 clears the selection
			// when sharing returns OK.
			if (files.size() > 0) {
				Intent shareFilesListIntent = new Intent(getBaseContext(),
						ShareServiceListActivity.class);
				shareFilesListIntent.putExtra("com.lormelio.android.Files", files);
				startActivityForResult(shareFilesListIntent, 33);
			}
		}

		else if (id == R.id.menu_item_paste) {
			// The name check below runs only for a single clipboard item; with several items
			// PasteActivity is started without it.
			if (getClipboard().getFiles().length == 1) {
				MxFile srcFile = getClipboard().getFiles()[0];
				MxFile[] existingFiles = listModel.getFiles();
				boolean alertDialogShown = false;
				for (MxFile existingFile : existingFiles) {
					if (existingFile.getName().equals(srcFile.getName())) {
						// A clash counts only when the names match and both are folders or both
						// are files. The first such match ends the search, and an error appears
						// only if that existing item lacks write permission.
						if ((existingFile.isDirectory() && srcFile.isDirectory())
								|| (!existingFile.isDirectory() && !srcFile.isDirectory())) {
							if (!existingFile.hasPermission(Action.explore_write)) {
								alertDialogShown = true;

								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setTitle(R.string.dlg_title_generic_error);
								if (existingFile.isDirectory()) {
									builder.setMessage(ResourceHelper.getStringId("error_can_not_paste_folder_due_restriction_format"));
								} else {
									builder.setMessage(ResourceHelper.getStringId("error_can_not_paste_file_due_restriction_format"));
								}
								builder.setPositiveButton(android.R.string.ok, null).create().show();
							}
							break;
						}
					}
				}
				// After the restriction dialog nothing is pasted. Any other case falls through to
				// PasteActivity for this folder.
				if (alertDialogShown) {
					return;
				}
			}

			PasteActivity.start(this, folderUri, null);
		}
		else if (id == R.id.menu_item_file_sort) {
			Intent intent = new Intent(getBaseContext(), SortFilesActivity.class);
			intent.putExtra("sort_order", listModel.getSortBy());
			// In recent documents the chosen order is not saved to preferences. The result returns
			// with request code 6 and is applied to the model.
			intent.putExtra("save_settings", !RecentDocumentsFileSystem.isRecentDocumentsFolder(folderUri));
			intent.putExtra("possible_sort_orders", listModel.getSortOrders());
			startActivityForResult(intent, 6);
		}

		else if (id == R.id.menu_item_clear_recent) {
			// Recent Documents - clear/remove selected files
			int activeFileType = getIntent().getIntExtra("app_name_index", 4);

			// Index 5 means "all types": every recent file is offered for removal. Any other index
			// limits the dialog to that type's list.
			final boolean isAllSelected = (activeFileType == 5);

			OptionClickListener onConfirmListener = new OptionClickListener(this,
					!isAllSelected, activeFileType);

			MxFile[] files = null;
			if (!isAllSelected) {
				List<MxFile> filesList = getRecentDocs().get(activeFileType);
				files = new MxFile[filesList.size()];
				filesList.toArray(files);
			} else {
				files = getRecentDocs().get();
			}

			getRecentDocs();
			RecentFiles.showConfirmationDialog(files, this, onConfirmListener,
					null, null);
		}

		else if (id == R.id.menu_item_create_folder) {
			Intent intent = new Intent(getBaseContext(), CreateFolderActivity.class);
			intent.setData(folderUri);
			final int CREATE_FOLDER_REQUEST_CODE = 3;
			// A successful result returns the new folder's URI, which becomes selectedUri so the
			// list scrolls to it.
			startActivityForResult(intent, CREATE_FOLDER_REQUEST_CODE);
		}

		else if (id == R.id.menu_item_rename_file) {
			if (isModeZero()) {
				MxFile[] selection = getSelectedFiles();
				if (selection.length > 0) {
					// Only the first element returned by the selection is renamed.
					renameFile(selection[0]);
				}
			}

			else {
				renameFile(curFile);
			}
		}

		else if (id == R.id.menu_item_search) {
			onSearchRequested();
		}

		else if (id == R.id.menu_item_file_properties) {
			if (isModeZero()) {
				MxFile[] selection = getSelectedFiles();
				if (selection.length > 0) {
					showProperties(selection[0]);
				}
			}

			else {
				showProperties(curFile);
			}
		} else if (id == R.id.menu_item_change_view_mode) {
			// 0 is the list mode, 1 the coverFlowView mode
			switch (viewMode) {
				case 0:
					viewMode = 1;
					if (coverFlowView == null) {
						coverFlowView = (CoverFlowView) findViewById(R.id.carousel);
						coverFlowView.setEmptyView(findViewById(R.id.empty_file_list_layout));
						coverFlowView.setOnItemSelectedListener(new ItemSelectionListener3(this));
						coverFlowView.setOnItemClickListener(new MultiselectItemClickListener(this));
						registerForContextMenu(coverFlowView);
					}

					if (carouselAdapter == null) {
						carouselAdapter = new CoverFlowAdapter(this, getEngine(), listModel);
						coverFlowView.setAdapter(carouselAdapter);
					}
					listModel.setFileListChangeListener(carouselAdapter);
					listModel.notifyDataSetChanged();
					break;
				case 1:
					viewMode = 0;
					if (listView == null) {
						bindListView();
						registerForContextMenu(listView);
					}

					if (listAdapter == null) {
						listAdapter = new FileListAdapter(this, listModel,
								RecentDocumentsFileSystem.isRecentDocumentsFolder(folderUri));
						listView.setAdapter(listAdapter);
					}
					listModel.setFileListChangeListener(listAdapter);
					listModel.notifyDataSetChanged();
					break;
				default:
					throw new IllegalStateException(
							"The mode should be set: LIST_MODE or CAROUSEL_MODE");
			}
			// The switcher flips between its two children, so viewMode and the visible child must
			// stay in step.
			viewSwitcher.showNext();
			updateMenuItems();
		}

		else if (id == R.id.menu_item_about) {
			getIntent();
			Dialog aboutDialog = ExternalFilesAction.createAboutDialog(this, getIntent());
			aboutDialog.show();
		}

		else if (id == 13) {
			Intent intent = Help.createIntent(this, getIntent());
			startActivity(intent);
		} else if (id == R.id.menu_fs_info) {
			// The info item opens a popup holding About and Help. The toolbar's Help entry (id 13)
			// is removed so it appears only in the popup.
			actionPopup = new ToolboxPopup(toolbox.getItemView(R.id.menu_fs_info), this, toolbox.getItemView(R.id.menu_fs_info));
			actionPopup.addItemFromResource(ResourceHelper.getDrawableId("sm_toolbar_dd_about"), getString(ResourceHelper.getStringId("About")), R.id.menu_item_about);
			toolbox.removeItem(13);
			actionPopup.addItemFromResource(ResourceHelper.getDrawableId("sm_toolbar_dd_help"), getString(ResourceHelper.getStringId("Help")), 13);			
			actionPopup.show();

		}
		else if (id == R.id.menu_item_save_files) {
			// The intent's save extra is also the list of mime filters passed to SaveActivity.
			String[] mimeFilterStrings = getIntent().getStringArrayExtra("com.lormelio.SAVE");
			SaveActivity.start(this, folderUri, mimeFilterStrings);
		} else if (id == R.id.menu_item_send_multiple_selection) {
			if (isModeZero()) {
				MxFile[] selection = getSelectedFiles();
				SendAttachmentActivity.sendAttachments(this, selection);
			} else {
				SendAttachmentActivity.sendAttachments(this, new MxFile[] {
						curFile
				});
			}
		} else if (id == R.id.menu_item_compress) {
			if (isModeZero()) {
				MxFile[] selection = getSelectedFiles();
				compressFiles(selection);
			} else {
				compressFiles(new MxFile[] {
						curFile
				});
			}
		} else if (id == R.id.menu_item_print) {
			// Printing needs exactly one selected item that is not a folder; any other selection
			// shows an error. An unsupported mime type, or no activity able to print, falls back
			// to PrintSupport.
			MxFile[] selection = getSelectedFiles();
			MxFile targetFile = selection[0];
			if (selection.length != 1 || targetFile.isDirectory()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(ResourceHelper.getStringId("moto_print"));
				builder.setMessage(ResourceHelper.getStringId("error_multiple_files_for_print"));
				builder.setPositiveButton(android.R.string.ok,
						new PrintErrorClickListener(this));
				builder.create().show();
			} else if (!MimeTypes.isSupported(targetFile.getMimeType())) {
				PrintSupport.showFallback(this);
			} else {
				try {
					printFile(targetFile);
				} catch (ActivityNotFoundException e) {
					PrintSupport.showFallback(this);
				}
			}
		}
	}

	@Override
	public final void onUriUpdated(Uri uri) {
	}

	@Override
	public final void handleError(Exception error) {
		// The request is over, whatever the error, so the pending marker and the spinner are
		// cleared first.
		pendingListing = null;
		showLoading(false);
		// A cancelled listing closes the activity without showing an error.
		if (error instanceof CancellationException) {
			finish();
		} else if (error instanceof MxServerException
				&& ((MxServerException) error).getCode() == 1057) {
			FileSystem rootFileSystem = getEngine().getFirstLocalFs();
			if (rootFileSystem != null) {
				folderUri = rootFileSystem.getRoot();
			}
			setResult(4);
			finish();
		} else {
			Logger.getLogger().error(TAG, "Error requesting directory listing", error);
			showLoading(false);
			// Other errors empty the list before the error dialog is shown; dismissing the dialog
			// goes through CancelOnDismissListener.
			listModel.setFiles(new MxFile[0]);

			ErrorHandler.showErrorDialog(this, error, getString(R.string.error_folder_not_found),
					new CancelOnDismissListener(this));
		}
	}

	@Override
	public final void handleResponse(Object result) {
		MxFile[] files = (MxFile[]) result;
		pendingListing = null;
		// Restrictions are resolved once per activity: the intent extra first, then the folder's
		// file system info. They may stay null.
		if (folderRestrictions == null) {
			folderRestrictions = (String[]) getIntent().getSerializableExtra("folder_restrictions");
			if (folderRestrictions == null) {
				FileSystemInfo fileSystemInfo = getEngine().getFileSystemForUri(folderUri);
				if (fileSystemInfo != null) {
					folderRestrictions = fileSystemInfo.getRestrictions();
				}
			}
		}
		if (saveAsController != null) {
			String destinationMimeType = getIntent().getStringExtra(
					"com.lormelio.android.DestinationMimeType");
			// The size defaults to 0 when absent. Saving is allowed only if writing is permitted
			// here and the engine reports no mime/size restriction for the destination.
			long destinationFileSize = getIntent().getLongExtra("com.lormelio.android.DestinationFileSize", 0);
			boolean isLocked = getEngine().hasMimeSizeRestriction(destinationMimeType,
					destinationFileSize, folderUri);
			saveAsController.enableSaveButton(MxFile.isAllowed(Action.explore_write, folderRestrictions)
					&& !isLocked);
		}

		if (RecentDocumentsFileSystem.isRecentDocumentsFolder(folderUri)) {
			// Trims only the "all types" recent list. For example, 35 files become the first 20,
			// in the order the engine returned them.
			if ((appNameIndex == 5) && (files != null)
					&& (files.length > 20)) {
				final int length = 20;

				MxFile[] recentFiles = new MxFile[length];
				System.arraycopy(files, 0, recentFiles, 0, length);

				files = recentFiles;
			}
		}
		// keep folders, zip files and files accepted by the mime filter
		List<MxFile> relevantFiles = new ArrayList<MxFile>();
		for (MxFile file : files) {
			// A file is kept if it is a folder, if there is no filter, if the filter accepts its
			// mime type, or if it has the zip mime type, even when the filter rejects zips.
			if (file.isDirectory() || mimeFilter == null || mimeFilter.accept(file.getMimeType())
					|| file.getMimeType().equalsIgnoreCase(MimeTypes.getMimeType("archive.zip"))) {
				relevantFiles.add(file);
			}
		}
		// The order is set before the files, so the model sorts them as they are loaded.
		listModel.setSortBy(getSortOrder());
		listModel.setFiles(relevantFiles.toArray(new MxFile[relevantFiles.size()]));

		String rootPath = getIntent().getStringExtra("name");
		FileSystemInfo filesystemInfo = getEngine().getFileSystemForUri(folderUri);
		Account account = filesystemInfo.m_account;
		// The literal "null" stands in for a missing account ID or name so the log line keeps its
		// shape.
		String accountId = "null";
		String fileSystemName = "null";
		if (account != null) {
			accountId = account.getAccountId() == null ? "null" : account.getAccountId();
			fileSystemName = filesystemInfo.m_name == null ? "null" : filesystemInfo.m_name;
		}

		Logger.getLogger().info("TESTPOINT: filelist started:[rootPath:" + rootPath + "] [fileSystem:"
				+ fileSystemName + "] [accountId:" + accountId + "]");

		for (MxFile file : listModel.getFiles()) {
			Logger.getLogger().info("TESTPOINT: filelist file:[path:" + file.getName() + "] [isDirectory:"
					+ file.isDirectory() + "]");
		}
		Logger.getLogger().info("TESTPOINT: filelist created");
		Logger.getLogger().info("TESTPOINT: remote filelist refreshed.");
		// Saved state and selection are applied only after setFiles, because they refer to items
		// that must already be in the model. Each is then nulled so it is used once.
		if (savedState != null) {
			listModel.restoreState(savedState);
			savedState = null;
		}
		if (savedSelection != null) {
			listModel.restoreSelection(savedSelection);
			savedSelection = null;
		}
		updateMenuItems();

		// Runs after the model is filled, since it looks up the item's position by URI.
		restoreSelection();

		showLoading(false);
	}

	@Override
	public final void onSaveNameChosen(String name) {
		String mimeType = getIntent().getStringExtra("com.lormelio.android.DestinationMimeType");
		// Starts the save into the current folder with the chosen name, using the intent's source
		// URI, destination mime type and cookie (-1 when absent).
		SaveFileAsActivity.start(this, folderUri, getIntent().getStringExtra("com.lormelio.android.SourceUri"),
				name, mimeType, getIntent().getIntExtra("com.lormelio.mx.cookie", -1));
	}

	@Override
	public final boolean canConfirm() {
		return true;
	}

	@Override
	public final void onUriChanged(Uri folder) {
		// Reacts only when the changed URI is this folder's parent, or when the folder has no
		// parent. Other changes are ignored.
		Uri myParent = getEngine().getParentUri(folderUri);
		if (myParent == null || UriComparator.equals(myParent, folder)) {
			// With focus, the user sees an error dialog and the activity finishes when it is
			// dismissed. Without focus, the activity finishes at once.
			if (hasWindowFocus()) {
				AlertDialog errorDialog = new AlertDialog.Builder(this).setTitle(
						R.string.dlg_title_generic_error).setMessage(
						R.string.error_sd_card_removed_while_browsing).setPositiveButton(
						android.R.string.ok, null).setOnKeyListener(
						BitmapUtils.getSearchKeyListener()).create();

				errorDialog.setOnDismissListener(new FinishOnDismissListener(this));
				errorDialog.show();
			} else {
				finish();
			}
		}
	}

	/*
	 * Logs the armed file on arrow keys, toggles selection on SPACE, closes
	 * the action popup on BACK and SEARCH and cancels saving on BACK.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// In save-as mode the list view is used directly; otherwise the switcher's current child
		// is the list or the cover flow.
		AdapterView<?> l;
		if (ExternalFilesAction.isInSaveFileAsActionMode(getIntent())) {
			l = listView;
		} else {
			l = (AdapterView<?>) viewSwitcher.getCurrentView();
		}
		int itemSelected = l.getSelectedItemPosition();
		if (itemSelected != AdapterView.INVALID_POSITION) {
			if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_DPAD_DOWN
					|| event.getKeyCode() == android.view.KeyEvent.KEYCODE_DPAD_UP) {
				// Logs only on the release of an arrow key, and only outside the save modes.
				if (event.getAction() == android.view.KeyEvent.ACTION_UP) {
					// this is set by down and up arrow keys. Arms
					// the selected file.
					MxFile file = listModel.getFile(itemSelected);
					if (file != null && !getIntent().hasExtra("com.lormelio.SAVE")
							&& !ExternalFilesAction.isInSaveFileAsActionMode(getIntent())) {
						Logger.getLogger().info("TESTPOINT: File is armed; path:"
								+ file.getUri().getPath());
						Logger.getLogger().info("TESTPOINT: Remote file is armed; [fileName:"
								+ file.getName() + "] [mimeType:" + file.getMimeType() +
								"]");
					}
				}
			}
		}

		if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_SPACE
				&& event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
			// SPACE marks or unmarks the focused row and consumes the key. Without a focused row
			// it falls through.
			if (itemSelected != AdapterView.INVALID_POSITION) {
				listModel.toggleItemChecked(itemSelected);
				return true;
			}
		}
		if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK) {
			// Dismiss the action popup if it is currently shown.
			if (actionPopup != null && actionPopup.isShowing()
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				return true;
			} else if (actionPopup != null && actionPopup.isShowing()
					&& event.getAction() == KeyEvent.ACTION_UP) {
				actionPopup.dismiss();
				return true;
			}
		}

		if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK
				&& event.getAction() == android.view.KeyEvent.ACTION_DOWN
				&& ExternalFilesAction.isInSaveFileAsActionMode(getIntent())) {
			// In save-as mode BACK cancels with the modified file name attached, so the caller can
			// keep what was typed.
			Intent intent = new Intent();
			saveAsController.attachModifiedFileName(intent);
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
			return true;
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			// SEARCH only closes the popup here and then continues to the default handling, which
			// requests the search.
			if (actionPopup != null && actionPopup.isShowing()) {
				actionPopup.dismiss();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/*
	 * Returns selected files.
	 * 
	 * @return Selected files.
	 */
	private MxFile[] getSelectedFiles() {
		// The array follows the order the model's selection returns.
		return listModel.getSelection().toArray(new MxFile[0]);
	}

	/*
	 * Updates toolbox menu items based on context.
	 */
	private void updateMenuItems() {
		// The method can be called from listener callbacks before setupToolbox runs, so it returns
		// until the toolbar exists.
		if (toolbox == null) {
			return;
		}

		// Capabilities of the folder itself decide which item kinds can be offered; per-file
		// permissions narrow them further below.
		EnumSet<Capability> capabilities = getEngine().getContainerCapabilities(folderUri);

		boolean intentMode = getIntent().hasExtra("com.lormelio.SAVE");

		// New document, search and info stay disabled while a listing is in progress.
		toolbox.setItemEnabled(15, pendingListing == null);

		toolbox.setItemEnabled(R.id.menu_item_search, pendingListing == null);

		toolbox.setItemEnabled(R.id.menu_fs_info, pendingListing == null);

		boolean saveIntentMode = ExternalFilesAction.isInSaveFileAsActionMode(getIntent());

		if (intentMode) {
			toolbox.setItemEnabled(R.id.menu_item_save_files, capabilities
					.contains(Capability.CREATE_FILE));
		}
		// Creating folders needs both the addFolder restriction and no pending listing; the same
		// flag is used in every mode.
		boolean allowAddFolder = MxFile.isAllowed(Action.explore_addFolder, folderRestrictions)
				&& pendingListing == null;

		if (intentMode || saveIntentMode) {
			toolbox.setItemEnabled(R.id.menu_item_create_folder, capabilities
					.contains(Capability.CREATE_FOLDER)
					&& allowAddFolder);
		} else {

			// In recent documents sorting needs at least two entries, and clearing needs at least
			// one.
			if (RecentDocumentsFileSystem.isRecentDocumentsFolder(folderUri)) {
				toolbox.setItemEnabled(R.id.menu_item_file_sort, listModel.getCount() >= 2);
				toolbox.setItemEnabled(R.id.menu_item_clear_recent, listModel.getCount() != 0);
			} else {
				AbstractCollection<MxFile> selectedFiles = listModel.getSelection();

				// hasSelection does not mean marked files: it is true when the list is not empty,
				// and it drives the isModeOne cases.
				boolean hasFileSelection = !selectedFiles.isEmpty();
				boolean hasOneSelected = selectedFiles.size() == 1;
				boolean hasSelection = listModel.getCount() != 0;

				// Writing requires write permission without the write-locked restriction, and no
				// pending listing.
				boolean allowWrite = (MxFile.isAllowed(Action.explore_write, folderRestrictions) && !MxFile
						.isAllowed(Action.explore_write_locked, folderRestrictions))
						&& pendingListing == null;

				// Paste needs clipboard items that don't conflict with this folder's files, plus
				// write access. Both operands of the non-short-circuit & are always evaluated.
				boolean allowPaste = FileManagerActivity.noneConflicting(getClipboard().getFiles(),
								listModel.getFiles())
						& allowWrite;
				// Without the addFolder restriction, paste is allowed only when the feature flag
				// is on.
				if (!MxFile.isAllowed(Action.explore_addFolder, folderRestrictions)
						&& !FeatureFlags.isEnabled()) {
					allowPaste = false;
				}
				if (allowPaste && getClipboard().getFiles().length > 0
						&& RecentDocumentsFileSystem.isRecentDocumentsFolder(folderUri)) {
					boolean canPaste = false;
					// at least one clipboard item has to be pasteable
					for (MxFile clipboardFile : getClipboard().getFiles()) {
						if ((!clipboardFile.isDirectory()
								|| !RecentDocumentsFileSystem.isRecentDocumentsFolder(clipboardFile.getUri())
								|| clipboardFile.hasPermission(Action.explore_copy))
								&& (clipboardFile.isDirectory()
										|| RecentDocumentsFileSystem.isRecentDocumentsFolder(clipboardFile.getUri())
										|| !getEngine().hasMimeSizeRestriction(clipboardFile.getMimeType(),
												clipboardFile.getSize(), folderUri))) {
							canPaste = true;
							break;
						}
					}
					allowPaste = canPaste & allowPaste;
				}

				toolbox.setItemEnabled(R.id.menu_item_paste, (getClipboard().hasFiles() && capabilities
						.contains(Capability.CREATE_FILE))
						&& allowPaste);

				// anyAllows needs only one selected file to permit the action. With an empty
				// selection it returns false, so delete stays disabled.
				boolean allowDelete = (anyAllows(selectedFiles, new Action[] {
					Action.explore_delete
				}))
						&& pendingListing == null;
				toolbox.setItemEnabled(R.id.menu_item_delete_multiple_selection, capabilities
						.contains(Capability.DELETE)
						&& ((hasFileSelection && isModeZero()) || (hasSelection && isModeOne()))
						&& allowDelete);

				boolean allowGet = (anyAllows(selectedFiles, new Action[] {
					Action.explore_read
				}))
						&& pendingListing == null;
				toolbox.setItemEnabled(R.id.menu_item_copy_multiple_selection, capabilities
						.contains(Capability.GET_FILE)
						&& ((hasFileSelection && isModeZero()) || (hasSelection && isModeOne()))
						&& allowGet);

				// Cut needs one selected file that allows both delete and read, and the folder
				// must support both getting and deleting files.
				boolean allowCut = (anyAllows(selectedFiles, new Action[] {
						Action.explore_delete, Action.explore_read
				}))
						&& pendingListing == null;
				toolbox.setItemEnabled(R.id.menu_item_cut_multiple_selection, capabilities
						.containsAll(EnumSet.of(Capability.GET_FILE, Capability.DELETE))
						&& ((hasFileSelection && isModeZero()) || (hasSelection && isModeOne()))
						&& allowCut);

				// Rename checks only the first selected file's permission. In isModeZero it also
				// requires exactly one marked item.
				MxFile firstSelected = selectedFiles.size() > 0 ? selectedFiles
						.toArray(new MxFile[selectedFiles.size()])[0] : null;
				boolean allowRename = (firstSelected != null
						&& firstSelected.hasPermission(Action.explore_rename))
						&& pendingListing == null;

				toolbox.setItemEnabled(R.id.menu_item_rename_file, capabilities
						.contains(Capability.RENAME)
						&& ((hasOneSelected && isModeZero()) || (hasSelection && isModeOne()))
						&& allowRename);

				// Share is never offered from the toolbar in this listing.
				toolbox.removeItem(R.id.menu_item_share);

				toolbox.setItemEnabled(R.id.menu_item_file_properties, (isModeZero() && hasOneSelected)
						|| (isModeOne() && hasSelection));

				toolbox.setItemEnabled(R.id.menu_item_create_folder, capabilities
						.contains(Capability.CREATE_FOLDER)
						&& allowAddFolder);

				toolbox.setItemEnabled(R.id.menu_item_file_sort, listModel.getCount() >= 2);

				// Compressing is limited to ordinary local folders: not recent documents, special
				// URIs or remote URIs.
				toolbox.setItemEnabled(R.id.menu_item_compress, hasFileSelection
						&& !RecentDocumentsFileSystem.isRecentDocumentsFolder(folderUri)
						&& !UriUtils.isSpecialUri(folderUri)
						&& !UriUtils.isRemoteUri(folderUri));

				// Send is allowed only if every selected file is a local, supported, non-folder
				// document; one folder or remote file disables it.
				boolean isOpenable = true;
				for (MxFile file : selectedFiles) {
					if (!isOpenableDocument(file)) {
						isOpenable = false;
						break;
					}
				}

				// In single-selection mode coverFlowView is dereferenced, so it must already exist
				// before this runs.
				toolbox.setItemEnabled(R.id.menu_item_send_multiple_selection, ((isModeZero()
						&& hasFileSelection && (isOpenable && pendingListing == null)) || (isModeOne()
						&& hasSelection && coverFlowView.getSelectedView() != null && !((MxFile) coverFlowView
						.getSelectedView().getTag()).isDirectory())));
				toolbox.setItemEnabled(R.id.menu_item_change_view_mode, !intentMode
						&& !saveIntentMode);
				toolbox.setItemEnabled(R.id.menu_item_print, (hasFileSelection && PrintSupport.isPrintAvailable(this)));
			}
		}
	}

	/*
	 * Called when the activity is first created. Sets layout, binds controls to
	 * model.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate builds the window. The exact density test is
		// in isDoubleDensity.
		if (isDoubleDensity()) {
			setTheme(R.style.Title_Theme);
		}

		super.onCreate(savedInstanceState);

		Intent startingIntent = getIntent();
		folderUri = startingIntent.getData();
		appNameIndex = startingIntent.getIntExtra("app_name_index", 4);
		//in case if folder uri or info is null
		if (folderUri == null || getEngine().getFileSystemForUri(folderUri) == null) {
			Logger.getLogger().error(TAG, "No URI provided in intent data. Finishing.");
			finish();
			return;
		}
		//Get MimeTypeFilter. a filter object to select which files are shown and which are not.
		mimeFilter = startingIntent.getParcelableExtra("com.lormelio.mx.MimeTypeFilter");
		//file save action select
		if (ExternalFilesAction.isInSaveFileAsActionMode(startingIntent)) {
			ActionClickListener actionClickListener = new ActionClickListener(this);
			CloseClickListener closeClickListener = new CloseClickListener(this);
			
			// In save-as mode the helper receives the save layout and both click listeners instead
			// of the normal list layout being set.
			saveAsController = new SaveFileAsHelper(this, R.layout.filelist_save_file_as,
					actionClickListener, closeClickListener, startingIntent, this, true);
		}
		//main use case , files view
		else
		{
			setContentView(R.layout.filelist);
			viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
			FileSystemInfo info = getEngine().getFileSystemForUri(folderUri);
			String title = info.getDisplayName(this);
			// Set local folder name
			if (!info.isRemote()) {
				// Local titles append the folder's own name unless its parent is /mnt, /storage or
				// absent. For example, /storage/sdcard/Docs gives "Name > Docs", while
				// /storage/sdcard keeps just the display name.
				File currentFile = new File(folderUri.getPath());
				if (currentFile.getParent() != null && !currentFile.getParent().equals("/mnt")
						&& !currentFile.getParent().equals("/storage")) {
					title = title + " > " + currentFile.getName();
				}
				this.setTitle(title);
			} else {
				// Set remote folder name
				String name = getIntent().getStringExtra("name");
				if (name != null) {
					// A remote name equal to the file system name means the account's root, so the
					// account display name is appended instead.
					if (name.equals(title)) {
						title = title + " > " + info.m_account.getDisplayName(this);
					} else {
						title = title + " > " + name;
					}
					this.setTitle(title);
				} else {
					// With no name given, the title is completed asynchronously from the parent
					// lookup.
					getEngine().getParent(folderUri,
							new TitleUpdateCallback(this, title, info));
				}
			}
		}
		//set up the list model with the selection mode
		MultiselectMode multiselectMode = getMultiselectMode();
		// Created after folderUri is known, because both the multiselect mode and the sort order
		// read it. The model is still null here, so the order comes from recent documents or
		// preferences.
		listModel = new FileListModel(multiselectMode, getSortOrder());

		if (RecentDocumentsFileSystem.isRecentDocumentsFolder(folderUri)) {
			listModel.setIsRecentFileList(true);
		}

		bindListView();
		
		listAdapter = new FileListAdapter(this, listModel, RecentDocumentsFileSystem.isRecentDocumentsFolder(folderUri));
		listView.setAdapter(listAdapter);
		// The adapter can ask for a toolbar refresh, which re-evaluates every item against the
		// current selection.
		listAdapter.setUpdateToolboxListener(new QOScrollPopupActionBar.UpdateToolboxListener() {
			public void onToolboxUpdate() {
				updateMenuItems();
			}
		});
		registerForContextMenu(listView);

		// Clears the engine's cached listing so the refresh in onResume fetches fresh data.
		getEngine().clearListingCache(folderUri);

		setupToolbox();

		// Registers for storage changes that reach onUriChanged; onDestroy removes the listener.
		StorageManager.getInstance(this).addListener(this);
	}

	@Override
	public boolean onSearchRequested() {
		// Search carries the current mime filter. In save-as mode no search starts, and returning
		// false tells the framework so.
		if (!ExternalFilesAction.isInSaveFileAsActionMode(getIntent())) {
			Bundle searchArgs = new Bundle();
			searchArgs.putParcelable("com.lormelio.mx.MimeTypeFilter", getMimeTypeFilter());
			startSearch(null, false, searchArgs, false);
			return true;
		}
		return false;
	}

	/*
	 * Deletes a file.
	 * 
	 * @param file File to remove.
	 */
	private void deleteFile(MxFile file) {
		DeleteActivity.start(this, new MxFile[] {
			file
		});
	}

	/*
	 * Renames a file.
	 * 
	 * @param file File to rename.
	 */
	private void renameFile(MxFile file) {
		Intent intent = new Intent(getBaseContext(), RenameActivity.class);
		intent.putExtra("file", file);
		// Request code 2: an OK result carries the renamed file, which becomes selectedUri.
		startActivityForResult(intent, 2);
	}

	/*
	 * Shows appropriate file properties dialog.
	 */
	private void showProperties(MxFile file) {
		// A null file, e.g. the empty cover flow case, is ignored.
		if (file != null) {
			FilePropertiesActivity.start(this, file);
		}
	}

	/*
	 * Returns true if the display density is 2.0.
	 */
	private boolean isDoubleDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Only an exact density of 2.0 qualifies; 1.5 or 3.0 do not.
		return metrics.density == 2f;
	}

	/*
	 * Refereshes the file listing for the top folder.
	 */
	private void refreshListing() {
		showLoading(true);
		// The model is emptied before the request so stale rows disappear while the spinner shows.
		listModel.setFiles(new MxFile[0]);
		pendingListing = getEngine().requestChildren(folderUri, this);
		// Runs after pendingListing is set, so the items that depend on it are disabled until the
		// response.
		updateMenuItems();

		if (ExternalFilesAction.isInSaveFileAsActionMode(getIntent())) {
			Logger.getLogger().info("TESTPOINT: filelist refreshed for saving");
		} else {
			Logger.getLogger().info("TESTPOINT: filelist refreshed.");
		}
	}

	/*
	 * Saves UI state to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (selectedUri != null) {
			// Only the URI's path is stored; onRestoreInstanceState parses it back into a Uri.
			outState.putString("last_selected_item", selectedUri.getPath());
		}
		super.onSaveInstanceState(outState);

		Logger.getLogger().debug(TAG, "onSaveInstanceState uri=" + folderUri);
		listModel.saveState(outState);
	}

	/*
	 * Called when the activity loses system focus.
	 */
	@Override
	protected void onPause() {
		// Snapshots the marked files so they can be marked again after the refresh that onResume
		// triggers.
		savedSelection = listModel.getSelection().toArray(
				new MxFile[listModel.getSelection().size()]);
		// Lets restoreSelection scroll again after the next listing.
		selectionRestored = false;
		super.onPause();
	}

	/*
	 * Reloads content in case the folder content changed remotely.
	 */
	@Override
	protected void onResume() {
		if (isDoubleDensity()) {
			setTheme(R.style.Title_Theme);
		}

		super.onResume();

		// Allows activity starts again, since any child started earlier has returned by now.
		launching = false;
		this.searchFilter = null;
		super.pendingResult = null;
		// Every resume reloads the folder, so changes made by child activities (rename, delete,
		// paste) show up.
		refreshListing();
	}

	/*
	 * Called when the activity is being destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// The adapter's static cache is cleared only when leaving in isModeZero with a list view
		// present.
		if (isModeZero() && listView != null) {
			listView.getAdapter();
			FileListAdapter.clearCache();
		}

		// Cancels outstanding engine requests so their callbacks do not run against a destroyed
		// activity.
		if (pendingListing != null) {
			pendingListing.cancel();
		}

		if (browseTask != null) {
			browseTask.cancel();
		}

		StorageManager.getInstance(this).removeListener(this);
	}

	/*
	 * Restores the saved list state and the last selected item.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Kept rather than applied here, because the list is empty until the first response
		// arrives.
		savedState = savedInstanceState;

		String selectedItem = savedInstanceState.getString("last_selected_item");
		if (selectedItem != null) {
			selectedUri = Uri.parse(selectedItem);
		}
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode,
			Intent data) {
		// Hides the save-as keyboard whenever any child result comes back.
		if (saveAsController != null) {
			saveAsController.hideSoftKeyboard();
		}

		switch (requestCode) {
			case 1:
				// Request 1 is a nested listing. An OK or 2 result is passed up and this activity
				// finishes, so a chain of listings unwinds to the original caller.
				if ((resultCode == Activity.RESULT_OK) || (resultCode == 2)) {
					setResult(resultCode, data);
					finish();
				} else {
					// A cancelled child in save-as mode hands back its file name, which is copied
					// into this level's field.
					if ((resultCode == Activity.RESULT_CANCELED) && (saveAsController != null)) {
						saveAsController.resetFileName(data);
					}
				}
				break;
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					MxFile newFile = (MxFile) data.getSerializableExtra("newFile");
					if (newFile != null) {
						selectedUri = newFile.getUri();
					}
				}
				break;
			case 3:
				if (resultCode == Activity.RESULT_OK) {
					selectedUri = data.getData();
				}
				break;
			case 4:
				if (resultCode == Activity.RESULT_OK) {
					setResult(resultCode, data);
					finish();
				}
				break;
			case 5:
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK);
					finish();
				}
				break;
			case 6:
				if (resultCode == Activity.RESULT_OK) {
					// Stored on the model, so getSortOrder returns it on later refreshes instead
					// of the preference.
					listModel.setSortBy((SortBy) data.getSerializableExtra("sort_order"));
				}
				break;
			case 10:
				if (resultCode == Activity.RESULT_OK) {
					Logger.getLogger().info("TESTPOINT: Paste complete");
				} else if (resultCode == Activity.RESULT_CANCELED) {
					Logger.getLogger().info("TESTPOINT: Paste canceled");
				}
				// This warning is also logged for request 10 after the paste message, since the
				// break comes only after it.
				Logger.getLogger().warning(TAG, "Got unhandled activity result. requestCode=" + requestCode);
				break;
			case 33:
			case 34:
				// After a successful share (33) or request 34, the selection is cleared.
				if (resultCode == Activity.RESULT_OK) {
					resetSelection();
				}
				break;
			case 12:
				if (resultCode == Activity.RESULT_OK) {
					// Request 12 finishes only if OK is returned with data; an OK without data is
					// ignored.
					if (data != null) {
						setResult(resultCode, data);
						finish();
					}
				}
				break;
			default:
				Logger.getLogger().warning(TAG, "Got unhandled activity result. requestCode=" + requestCode);
		}
	}

	/*
	 * Called when the device's configuration changes. Applies the new locale
	 * and closes the open toolbox and popup.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The engine's collator follows the new locale, so name sorting matches the language.
		getEngine().setMxCollatorLocale(newConfig.locale);

		if (toolbox != null && toolbox.isShowing()) {
			toolbox.refresh();
		}

		if ((actionPopup != null) && actionPopup.isShowing()) {
			actionPopup.dismiss();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		// The position comes from the long-pressed row. If the model has no file there, false is
		// returned and nothing runs.
		int index = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		MxFile file = listModel.getFile(index);
		if (file == null) {
			return result;
		}

		try {
			if (item.getItemId() == R.id.menu_item_check_file) {
				// Marks or unmarks the item, then notifies whichever adapter is visible so the
				// mark is redrawn.
				listModel.setItemChecked(index, !file.isMarked());

				// Toggle the marking of the item
				if (isModeZero()) {
					FileListAdapter adapter = (FileListAdapter) listView.getAdapter();
					adapter.notifyDataSetChanged();
				} else {
					CoverFlowAdapter adapter = (CoverFlowAdapter) coverFlowView.getAdapter();
					adapter.notifyFileListChanged();
				}
				result = true;
			} else if (item.getItemId() == R.id.menu_item_rename_file) {
				renameFile(file);
				result = true;
			} else if (item.getItemId() == R.id.menu_item_delete_file) {
				deleteFile(file);
				result = true;
			} else if (item.getItemId() == R.id.menu_item_paste_into) {
				PasteActivity.start(this, file.getUri(), null);
				result = true;
			} else if (item.getItemId() == R.id.menu_item_copy_file) {
				copyFile(file);
				result = true;
			} else if (item.getItemId() == R.id.menu_item_cut_file) {
				cutFile(file);
				result = true;
			} else if (item.getItemId() == R.id.menu_item_file_properties) {
				showProperties(file);
				result = true;
			} else if (item.getItemId() == R.id.menu_item_remove_from_recent_docs) {
				DeleteClickListener deleteClickListener = new DeleteClickListener(this, file);
				getRecentDocs();
				RecentFiles.showConfirmationDialog(new MxFile[] {
					file
				}, this, deleteClickListener, null, null);
				result = true;
			} else if (item.getItemId() == R.id.menu_item_browse_to) {
				Uri fileUri = file.getUri();
				// The progress dialog is cancelable; cancelling it cancels the parent lookup
				// through TaskCancelListener.
				ProgressDialog progress = ProgressDialog.show(this, null,
						getString(R.string.progress_finding_parent), true, true);

				MxEngine$Request task = getEngine().getParent(fileUri,
						new FolderOpenCallback(this, progress, fileUri));

				progress.setOnCancelListener(new TaskCancelListener(this, task));
				// Stored so onDestroy can cancel it if the activity goes away first.
				browseTask = task;

				result = true;
			} else if (item.getItemId() == R.id.menu_item_send_file) {
				SendAttachmentActivity.sendAttachments(this, new MxFile[] {
					file
				});
				result = true;
			} else if (item.getItemId() == ResourceHelper.getMenuItemId("menu_item_print_file")) {
				if (!MimeTypes.isSupported(file.getMimeType())) {
					PrintSupport.showFallback(this);
				} else {
					try {
						printFile(file);
					} catch (ActivityNotFoundException e) {
						PrintSupport.showFallback(this);
					}
				}
				result = true;
			} else {
				result = super.onContextItemSelected(item);
			}
		} finally {
			// Runs even if a branch throws, so the toolbar always matches the new state.
			updateMenuItems();
		}

		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu,
			View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position;
		// Positions outside the model get no menu at all.
		if (position < 0 || position >= listModel.getCount()) {
			return;
		}
		// Search results and save-as mode show no context menu.
		if (ExternalFilesAction.isInSearchResultsMode(this.getIntent())
				|| ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent())) {
			return;
		}

		String debugMenuText = "";
		MxFile file = listModel.getFile(position);

		if (RecentDocumentsFileSystem.isRecentDocumentsFolder(folderUri)) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.recent_docs_context_menu, menu);
			menu.setHeaderTitle(file.getName());
		} else {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.file_context_menu, menu);
			menu.setHeaderTitle(file.getName());
			// Modify the menu based on selection mode
			switch (getMultiselectMode()) {
				case MULTISELECT_NONE:
					// Remove "Select" option
					menu.removeItem(R.id.menu_item_check_file);
					break;
				case MULTISELECT_FILES_ONLY:
					if (file.isDirectory()) {
						// Remove "Select" option
						menu.removeItem(R.id.menu_item_check_file);
					}
					break;
				default:
					break;
			}

			// Change menu appearance depending on file capabilities.
			EnumSet<Capability> itemCapabilities = getEngine().getContainerCapabilities(
					file.getUri());
			EnumSet<Capability> capabilities = getEngine().getCapabilities(file.getUri());

			if (isModeOne()) {
				menu.removeItem(R.id.menu_item_check_file);
			}

			if (!itemCapabilities.contains(Capability.RENAME)
					|| !file.hasPermission(Action.explore_rename)) {
				menu.removeItem(R.id.menu_item_rename_file);
			}

			if (!itemCapabilities.contains(Capability.DELETE)
					|| !allowsAll(file, new Action[] {
						Action.explore_delete
					})) {
				menu.removeItem(R.id.menu_item_delete_file);
			}

			boolean isPasteInto = getClipboard().hasFiles()
					&& file.isDirectory()
					&& capabilities.contains(Capability.CREATE_FILE);

			// Paste-into needs write permission on the folder, and the folder must not be write-locked.
			boolean allowPaste = file.hasPermission(Action.explore_write)
					&& !file.hasPermission(Action.explore_write_locked);
			// The addFolder restriction of the current folder disables paste-into too, unless the
			// feature flag is on.
			if (!MxFile.isAllowed(Action.explore_addFolder, folderRestrictions)
					&& !FeatureFlags.isEnabled()) {
				allowPaste = false;
			}
			// A single local clipboard file pasted into a recent-documents folder is also refused
			// when the engine reports a mime/size restriction for that target.
			if (getClipboard().getFiles().length == 1 && file.isDirectory()
					&& RecentDocumentsFileSystem.isRecentDocumentsFolder(file.getUri())) {
				MxFile pasteFile = getClipboard().getFiles()[0];
				if (!pasteFile.isDirectory()
						&& !RecentDocumentsFileSystem.isRecentDocumentsFolder(pasteFile.getUri())) {
					if (getEngine().hasMimeSizeRestriction(pasteFile.getMimeType(), pasteFile.getSize(),
							file.getUri())) {
						allowPaste = false;
					}
				}
			}
			if (!allowPaste || !isPasteInto) {
				menu.removeItem(R.id.menu_item_paste_into);
			}

			// allowsAll checks only this file, unlike the toolbar's anyAllows over the whole
			// selection.
			boolean allowGet = allowsAll(file, new Action[] {
				Action.explore_read
			});
			if (!itemCapabilities.contains(Capability.GET_FILE) || !allowGet) {
				menu.removeItem(R.id.menu_item_copy_file);
			}

			boolean allowCut = allowsAll(file, new Action[] {
					Action.explore_delete, Action.explore_read
			});
			if (!itemCapabilities.containsAll(EnumSet.of(Capability.GET_FILE, Capability.DELETE))
					|| !allowCut) {
				menu.removeItem(R.id.menu_item_cut_file);
			}

			if (!isOpenableDocument(file)) {
				menu.removeItem(R.id.menu_item_send_file);
			}

			// Change menu item text based on selection status
			MenuItem checkItem = menu.findItem(R.id.menu_item_check_file);
			// A file already marked shows "Deselect" as the item's title.
			if ((checkItem != null) && file.isMarked()) {
				checkItem.setTitle(R.string.menu_item_deselect_file);
			}
			// The logged list is collected before the print item may be removed, so it can still
			// name print.
			for (int i = 0; i < menu.size(); i++) {
				debugMenuText += menu.getItem(i).getTitle() + ",";
			}

			if (!PrintSupport.isPrintAvailable(this)) {
				menu.removeItem(ResourceHelper.getMenuItemId("menu_item_print_file"));				
			}

			Logger.getLogger().info("TESTPOINT: Long-press menu is shown [" + debugMenuText + "]");
		}

	}

	private static boolean isOpenableDocument(MxFile file) {
		// True only for a local, non-folder file with a supported mime type. Send and the
		// toolbar's send check use this test.
		return !file.isDirectory()
				&& !UriUtils.isRemoteUri(file.getUri())
				&& MimeTypes.isSupported(file.getMimeType());
	}

	/*
	 * Returns true if target action is allowed by all restrictions.
	 */
	private static boolean allowsAll(MxFile file,
			Action[] actions) {
		// An empty actions array gives true, since no check can fail.
		for (Action action : actions) {
			if (!file.hasPermission(action)) {
				return false;
			}
		}
		return true;
	}

	/*
	 * Returns true if at least one file is allowed for the given actions.
	 */
	private static boolean anyAllows(AbstractCollection<MxFile> collection,
			Action[] actions) {
		// An empty collection gives false.
		for (MxFile file : collection) {
			if (allowsAll(file, actions)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// While launching is set, every further request is dropped until onResume clears the flag;
		// this blocks double taps from opening two children.
		if (!launching) {
			launching = true;
			super.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Plain starts go through the same guard with request code -1.
		this.startActivityForResult(intent, -1);
	}

	private void bindListView() {
		listView = (ListView) findViewById(R.id.file_list);
		// The shared empty view shows the loading and empty texts that showLoading switches
		// between.
		listView.setEmptyView(findViewById(R.id.empty_file_list_layout));
		listView.setOnItemClickListener(new FileItemClickListener(this));
	}

	private void showLoading(boolean show) {
		if (show) {
			((TextView) findViewById(R.id.empty_file_list_textview)).setText(
					R.string.text_loading);

			((ProgressBar) findViewById(R.id.file_list_progress)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.empty_file_list_textview)).setText(
					R.string.text_file_list_directory_empty);

			((ProgressBar) findViewById(R.id.file_list_progress)).setVisibility(View.GONE);

			// Focus moves to the visible list or cover flow so key navigation works after loading;
			// without a switcher, as in save-as mode, the list view is used.
			if (viewSwitcher != null) {
				viewSwitcher.getCurrentView().requestFocus();
			} else {
				listView.requestFocus();
			}
		}
	}

	private void compressFiles(MxFile[] compressFiles) {
		CreateArchiveActivity.start(this, folderUri, compressFiles);
	}

	public final void resetSelection() {
		// Drops the onPause snapshot as well, so a cleared selection is not restored after the
		// next refresh.
		savedSelection = null;
		listModel.clearSelection();
	}
	//setup file managers toolbox
	private void setupToolbox() {
		FrameLayout toolboxPlacement = (FrameLayout) findViewById(ResourceHelper.getViewId("toolbox_placement"));

		if (toolboxPlacement != null) {
			toolbox = new PopupToolbar(toolboxPlacement, this);
			toolbox.scroller.setOnTouchListener(new SelectionTouchListener(this));

			// The first matching mode picks the menu: save-as, search results, save files, pick,
			// recent documents, then the normal menu.
			if (ExternalFilesAction.isInSaveFileAsActionMode(getIntent())) {
				toolbox.loadMenuXml(R.menu.file_list_menu_save_file_as_action);

			} else if (getIntent().hasExtra("com.lormelio.SEARCH_RESULTS")) {
				toolbox.loadMenuXml(R.menu.search_results_activity_menu);

			} else if (getIntent().hasExtra("com.lormelio.SAVE")) {
				toolbox.loadMenuXml(R.menu.file_list_menu_save_files_action);

			} else if (ExternalFilesAction.isInPickActionMode(getIntent())) {
				toolbox.loadMenuXml(R.menu.file_list_menu_pick_action);

			} else if (RecentDocumentsFileSystem.isRecentDocumentsFolder(folderUri)) {
				toolbox.loadMenuXml(R.menu.file_list_menu_recent_documents);

			} else {
				toolbox.loadMenuXml(R.menu.file_list_menu);

				if (getIntent().hasExtra("com.lormelio.android.SupportedNewDocuments")) {
					String[] supportedNewDocuments = getIntent().getStringArrayExtra(
							"com.lormelio.android.SupportedNewDocuments");
					// The new-document item is added only when the folder can create files and the
					// pairs array is non-empty and even, which showNewDocumentMenu relies on.
					if (getEngine().getContainerCapabilities(folderUri).contains(Capability.CREATE_FILE)
							&& supportedNewDocuments != null && supportedNewDocuments.length != 0
							&& supportedNewDocuments.length % 2 == 0) {
						toolbox.addCustomItem(R.drawable.sm_toolbar_newfile);
						toolbox.setTitle(getString(ResourceHelper.getStringId("new_doc")));
					}
				}
			}

			// These items are removed in every mode, and print is also removed when printing is
			// unavailable.
			toolbox.removeItem(R.id.check_for_updates);
			toolbox.removeItem(R.id.menu_item_change_view_mode);
            if (!PrintSupport.isPrintAvailable(this)) {
                toolbox.removeItem(R.id.menu_item_print);
            }
			// Enables the items for the state known so far; the first response runs it again.
			updateMenuItems();

			View toolboxView = toolbox.getView();

			StringBuilder itemNames = new StringBuilder("[");
			for (Object item : toolbox.getItems()) {
				itemNames.append(((MenuItemData) item).title + ";");
			}
			itemNames.append("]");

			Logger.getLogger().info("TESTPOINT: FM menu created. " + itemNames + " height:"
					+ toolboxView.getMeasuredHeight());

			if (toolboxView != null) {
				toolboxPlacement.addView(toolboxView);
			} else {
				toolboxPlacement.setVisibility(View.GONE);
			}
		}
	}

	private void printFile(MxFile file) {
		PrintTempFileTask printTask = new PrintTempFileTask(this, file);
		// Printing runs as an async task with no arguments; the task is built with this activity
		// and the file.
		printTask.execute(new Void[0]);
	}

	private synchronized void restoreSelection() {
		// Runs at most once per listing, and only when there is an item to scroll to.
		if (selectedUri == null || selectionRestored) {
			return;
		}

		Uri oldSelection = selectedUri;
		// selectedUri is consumed even if the item is no longer in the list, so a missing item is
		// not searched for again.
		selectedUri = null;
		int index = listModel.getItemPosition(oldSelection);

		if (index == AdapterView.INVALID_POSITION) {
			return;
		}
		// In save-as mode the list view is used directly; otherwise the switcher's current child
		// is scrolled.
		if (ExternalFilesAction.isInSaveFileAsActionMode(getIntent())) {
			listView.setSelection(index);
		} else {
			AdapterView<?> view = (AdapterView<?>) viewSwitcher.getCurrentView();
			if (view != null) {
				view.setSelection(index);
			}
		}
		// Set only after a successful scroll; a missing item leaves the flag unset.
		selectionRestored = true;
	}
}
