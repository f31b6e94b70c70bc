/*
 * Holds one activity and runs shared menu commands against it: dialogs, started activities, pinned
 * documents kept in a private SharedPreferences file keyed by URI, and file manager clipboard
 * operations on java.io.File. The static save hooks work with OfficeActivity's pending action and
 * saved path, which MenuItem2.start arms before a save.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.INavigable;
import com.qo.android.updates.NotifyingService;
import com.qo.android.quickcommon.OfficeActivity;
import com.qo.logger.Logger;

import java.io.File;

/**
 * The commands of an editor's options menu that are the same in every editor: about, help, update
 * check, new document, pin, and what follows a save.
 */
public class MenuActionHandler {

    /**
     * Name of the preferences file; isPinned reads the same file, so both rely on this one name.
     */
    static final String PINNED_PREFS = "pinned_documents";
    static final String FILE_LIST_ACTIVITY = "com.lormelio.mx.FileSystemListActivity";

    /**
     * MenuItemAction passes null here for a context that is not an activity, and the methods below
     * that use it need it non-null.
     */
    protected final Activity activity;

    public MenuActionHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The properties of the open document: its name, type, size and last change, and the counts
     * of a word document (pages, words, chars, paragraphs).
     */
    public void showProperties(java.io.File file, DocumentProperties properties, String mimeType, String name) {
        StringBuilder text = new StringBuilder();
        // Lines in order: name, mime type (blank when null), then size and last change only with a
        // file, then the counts only with properties.
        text.append(name).append('\n').append(mimeType == null ? "" : mimeType).append('\n');
        if (file != null) {
            text.append(activity.getString(ResourceHelper.getStringId("dlg_file_size"))).append(": ")
                .append(android.text.format.Formatter.formatFileSize(activity, file.length())).append('\n');
            text.append(activity.getString(ResourceHelper.getStringId("dlg_file_last_modified"))).append(": ")
                .append(java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(file.lastModified()))).append('\n');
        }
        if (properties != null) {
            // The counts fill four format arguments of qw_properties_counts in the order pages,
            // words, characters, paragraphs.
            text.append(activity.getString(ResourceHelper.getStringId("qw_properties_counts"), properties.pages, properties.words,
                properties.characters, properties.paragraphs));
        }
        new AlertDialog.Builder(activity).setTitle(ResourceHelper.getStringId("dlg_properties"))
            .setMessage(text.toString()).setPositiveButton(android.R.string.ok, null).create().show();
    }

    /** The properties of a document that the editor measured itself (its length in bytes). */
    public void showProperties(java.io.File file, DocumentProperties properties, long length, String name) {
        // The mime type is the one of the intent that started the activity.
        showProperties(file, properties, activity.getIntent().getType(), name);
    }

    public void showAbout() {
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.getLogger().log(e);
        }
        // A null versionName shows an empty message; a failed lookup is logged and shows the same.
        new AlertDialog.Builder(activity).setTitle(ResourceHelper.getStringId("app_name"))
            .setMessage(version == null ? "" : version).setPositiveButton(android.R.string.ok, null).create().show();
    }

    public void showHelp() {
        // The help address is a string resource, opened by whatever app handles a view of that
        // URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(ResourceHelper.getStringId("help_url"))));
        activity.startActivity(intent);
    }

    /**
     * Runs the update check now, as the daily alarm does.
     */
    public void checkForUpdates(View anchor) {
        activity.startService(new Intent(activity, NotifyingService.class));
    }

    /**
     * Asks for the page or slide to go to, in a document that has them.
     */
    public void showGoTo(OfficeActivity officeActivity) {
        // Activities that are not INavigable get nothing.
        if (officeActivity instanceof INavigable) {
            new GoToDialogHost(officeActivity, (INavigable) officeActivity).show();
        }
    }

    /**
     * Opens the file manager, where a new document is made.
     */
    public void createNewDocument(OfficeActivity officeActivity) {
        Intent intent = new Intent("com.lormelio.action.QOFM");
        // The class name makes the intent explicit, so the action string alone does not choose the
        // screen.
        intent.setClassName(officeActivity.getPackageName(), FILE_LIST_ACTIVITY);
        officeActivity.startActivity(intent);
    }

    /**
     * Remembers the document among the pinned ones, keyed by its URI.
     */
    public void pinDocument(Uri uri, String packageName, String name, String type, String date, Long size) {
        SharedPreferences prefs = activity.getSharedPreferences(PINNED_PREFS, Context.MODE_PRIVATE);
        // One entry per URI, so pinning again overwrites; the value joins the fields with '|', and
        // a null field is written as the text null.
        prefs.edit().putString(uri.toString(), name + "|" + type + "|" + date + "|" + size + "|" + packageName).apply();
    }

    public static boolean isPinned(Context context, Uri uri) {
        // Only the key is tested; the stored fields are not read.
        return context.getSharedPreferences(PINNED_PREFS, Context.MODE_PRIVATE).contains(uri.toString());
    }

    /**
     * A save that was asked for before another step is done: the pending step is cleared; where it
     * came before a new document (NewPresentationDialog), the template kept as the saved path opens.
     */
    public static void onSaveFinished(OfficeActivity officeActivity) {
        // MenuItem2.start sets this count to 1 before a save; 0 here marks the pending step done.
        officeActivity.getPendingAction().count = 0;
        String template = officeActivity.getSavedPath();
        if (template != null) {
            // Cleared before the new document starts, so the template is opened only once.
            officeActivity.setSavedPath(null);
            NewFileDialogBase.startNewDocument(officeActivity, template);
        }
    }

    /**
     * Opens the copy just saved in the same editor, in place of this one.
     */
    public static void openSavedDocument(String path, OfficeActivity officeActivity) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Same mime type and the same activity class, so the copy opens in this kind of editor;
        // finishing afterwards keeps back from returning to the old copy.
        intent.setDataAndType(Uri.fromFile(new File(path)), officeActivity.getIntent().getType());
        intent.setClass(officeActivity, officeActivity.getClass());
        officeActivity.startActivity(intent);
        officeActivity.finish();
    }

    /** The sort orders of the file manager's list; the chosen one keeps the direction. */
    public void showSortDialog(final FileListAdapter adapter) {
        String[] orders = {
                activity.getString(ResourceHelper.getStringId("list_item_sort_name")),
                activity.getString(ResourceHelper.getStringId("list_item_sort_date_modified")),
                activity.getString(ResourceHelper.getStringId("list_item_sort_size")),
                activity.getString(ResourceHelper.getStringId("list_item_sort_type")) };
        new AlertBuilder(activity).setTitle(ResourceHelper.getStringId("dlg_title_sort"))
                .setItems(orders, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // which is the position in orders (0 name, 1 date modified, 2 size, 3
                        // type); the direction is read at click time and kept.
                        adapter.setSortOrder(which, adapter.isSortAscending());
                    }
                }).show();
    }

    /** Command 1 copies, 2 cuts the file into the file manager's clipboard. */
    public void addToClipboard(int command, FileItem fileItem, FileSelectionManager selection) {
        selection.addToClipboard(command, fileItem.getPath());
    }

    /** Copies (or, after a cut, moves) the clipboard's files into the folder. */
    public void paste(String folder, FileSelectionManager selection) {
        // Clipboard mode 2 is cut, matching command 2 of addToClipboard.
        boolean cut = selection.getFileCut() == 2;
        for (String path : selection.getClipboard()) {
            File source = new File(path);
            File target = new File(folder, source.getName());
            try {
                // A cut first tries a rename; when that fails, or for a copy, the content is
                // copied, and after a cut the source is deleted only once copying finished without
                // an exception.
                if (!(cut && source.renameTo(target))) {
                    copy(source, target);
                    if (cut) {
                        delete(source);
                    }
                }
            } catch (java.io.IOException e) {
                // One failing entry is logged and the rest are still pasted.
                Logger.getLogger().log(e);
            }
        }
        // After a copy the clipboard is kept, so the same files can be pasted again.
        if (cut) {
            selection.clearClipboard();
        }
        selection.refresh();
    }

    private static void copy(File source, File target) throws java.io.IOException {
        // Folders are rebuilt level by level; a folder whose listing comes back null is left
        // empty.
        if (source.isDirectory()) {
            target.mkdirs();
            File[] children = source.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                copy(children[i], new File(target, children[i].getName()));
            }
        } else {
            // An existing target file is overwritten.
            java.nio.file.Files.copy(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void delete(File file) {
        // Children go first because a folder must be empty before File.delete removes it; for a
        // plain file listFiles is null and the loop is skipped.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** Deletes the files and folders and lists the folder again. */
    public void deleteFiles(java.util.ArrayList files, FileListAdapter adapter, FileSelectionManager selection) {
        for (Object file : files) {
            // Every entry must be a File; each is removed with its contents.
            delete((File) file);
        }
        selection.refresh();
    }
}
