/*
 * Drives a save-as screen: it binds a file-name box and save and cancel buttons, fills the box
 * from intent extras, and enables Save only while the typed name passes its checks. Either
 * constructor runs setUp once; after that, every text change feeds afterTextChanged.
 * checkExtensionAndRename passes a name with an unchanged extension straight to the callback;
 * otherwise it shows a dialog whose handlers call performSaveAs or restoreOriginalName. The
 * ModifiedFileName extra carries the typed name to and from other screens.
 */
package com.lormelio.mx;

import com.qo.logger.Logger;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.qo.android.R;
import com.qo.android.base.ResourceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import unnamed.DialogFactory;
import unnamed.MimeTypes;

public class SaveFileAsHelper
implements TextWatcher
{
	private Activity activity;
	private SaveFileAsHelper$SaveFileAsInterface callback;

	private EditText fileNameBox;
	private View saveButton;
	private View cancelButton;
	/**
	 * -1 makes setUp leave the activity's content view alone; only the first constructor sets a
	 * real layout.
	 */
	private int layoutResId = -1;

	/**
	 * Never null after setUp; its extension is what checkExtensionAndRename compares against.
	 */
	private String originalFileName;
	private String modifiedFileName;

	/**
	 * When false, the save button stays disabled whatever is typed.
	 */
	private boolean saveAllowed;

	/**
	 * Sets the given layout and then finds all three views in it by id.
	 */
	public SaveFileAsHelper(Activity activity, final int layoutResId, final View.OnClickListener showSaveAsFoldersListener,
			final View.OnClickListener cancelSaveAsFoldersListener, Intent intent, SaveFileAsHelper$SaveFileAsInterface callback,
			boolean saveAllowed)
	{
		this.layoutResId = layoutResId;
		this.activity = activity;
		this.callback = callback;
		this.saveAllowed = saveAllowed;

		setUp(showSaveAsFoldersListener, cancelSaveAsFoldersListener, intent);
	}

	/**
	 * Uses the caller's views; setUp looks up only those passed as null.
	 */
	public SaveFileAsHelper(Activity activity, final View.OnClickListener showSaveAsFoldersListener,
			final View.OnClickListener cancelSaveAsFoldersListener, Intent intent, SaveFileAsHelper$SaveFileAsInterface callback,
			boolean saveAllowed, EditText fileNameBox, View saveButton, View cancelButton)
	{
		this.activity = activity;
		this.callback = callback;
		this.saveAllowed = saveAllowed;
		this.fileNameBox = fileNameBox;
		this.saveButton = saveButton;
		this.cancelButton = cancelButton;

		setUp(showSaveAsFoldersListener, cancelSaveAsFoldersListener, intent);
	}

	/**
	 * Returns the name's length without its extension and dot, which is where the initial
	 * selection ends so that typing replaces only the base name. For "report.txt", "txt" is at 7,
	 * giving 6; with no extension, or one found at index 1 or lower, the full length is returned.
	 */
	private static int getBaseNameLength(String fileName)
	{
		String ext = MimeTypes.getExtension(fileName);
		int offset = fileName.length();
		if (ext.length() > 0)
		{
			int ix = fileName.lastIndexOf(ext);
			if (ix > 1)
			{
				offset = ix - 1;
			}
		}

		return offset;
	}

	private void setUp(final View.OnClickListener showSaveAsFoldersListener, final View.OnClickListener cancelSaveAsFoldersListener,
			Intent intent)
	{
		// The layout must be in place before the findViewById calls below.
		if (layoutResId != -1)
		{
			activity.setContentView(layoutResId);
		}

		activity.setTitle(activity.getString(R.string.activity_title_save_as));

		if (saveButton == null)
		{
			saveButton = activity.findViewById(R.id.button_save_file_as);
		}
		if (cancelButton == null)
		{
			cancelButton = activity.findViewById(R.id.button_cancel_save_file_as);
		}
		if (fileNameBox == null)
		{
			fileNameBox = (EditText) activity.findViewById(R.id.fs_save_file_as_edit_box);
		}

		// Save opens the host's folder choice instead of saving directly.
		saveButton.setOnClickListener(showSaveAsFoldersListener);
		saveButton.setOnFocusChangeListener(new SaveFileAsHelper$1(this));

		cancelButton.setOnClickListener(cancelSaveAsFoldersListener);

		originalFileName = intent.getStringExtra("com.lormelio.android.OriginalFileName");
		if (originalFileName == null)
		{
			originalFileName = "";
			Logger.getLogger().warning(activity.getClass().getSimpleName(),
					"Should pass original file name in String extra com.lormelio.android.OriginalFileName");
		}
		// A name over 100 characters gets a length cap equal to its own length, so the box can
		// hold it whole.
		if (originalFileName.length() > 100)
		{
			setMaxLength(fileNameBox, originalFileName.length());
		}

		modifiedFileName = intent.getStringExtra("com.lormelio.android.ModifiedFileName");
		if (originalFileName.length() > 100)
		{
			setMaxLength(fileNameBox, originalFileName.length());
		}

		fileNameBox.setHint(R.string.hint_rename_file_name);
		// A changed name passed back in wins over the original; otherwise the original is shown.
		if (modifiedFileName != null && !modifiedFileName.equals(originalFileName))
		{
			fileNameBox.setText(modifiedFileName);
			fileNameBox.setSelection(0, getBaseNameLength(modifiedFileName));
		}
		else
		{
			restoreOriginalName();
		}

		// The listener is attached only after the initial text is set, so that setText does not
		// run the enable check; the button starts disabled until the text changes.
		fileNameBox.addTextChangedListener(this);
		enableSaveButton(false);
	}

	/**
	 * Drops every LengthFilter and puts a single new one first, keeping the other filters in their
	 * order.
	 */
	private static void setMaxLength(EditText editText, int size)
	{
		ArrayList<InputFilter> filters = new ArrayList<InputFilter>();
		filters.addAll(Arrays.asList(editText.getFilters()));
		for (Iterator<InputFilter> iterator = filters.iterator(); iterator.hasNext();)
		{
			InputFilter filter = iterator.next();
			if (filter instanceof InputFilter.LengthFilter)
			{
				iterator.remove();
			}
		}
		filters.add(0, new InputFilter.LengthFilter(size));
		editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
	}

	/**
	 * Also bound to the negative button of the removed-extension dialog; it saves nothing.
	 */
	final void restoreOriginalName()
	{
		if (originalFileName != null)
		{
			fileNameBox.setText(originalFileName);
			fileNameBox.setSelection(0, getBaseNameLength(originalFileName));
		}
	}

	/**
	 * The direct path and every dialog handler reach the callback through here.
	 */
	final void performSaveAs(String fileName)
	{
		callback.onSaveFileAs(fileName);
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Checks the trimmed text, so "  .txt" counts as ".txt" and keeps Save off; a null
		// callback skips only the folder check.
		String enteredName = fileNameBox.getText().toString().trim();
		if (((callback == null) || (callback.canSaveToCurrentFolder())) && saveAllowed && enteredName.length() != 0
				&& !enteredName.startsWith(".")) // save button should be enabled
		{
			enableSaveButton(true);
		}
		else
		{
			enableSaveButton(false);
		}
	}

	/**
	 * Stores the untrimmed text under the key that setUp and resetFileName read.
	 */
	public void attachModifiedFileName(Intent intent)
	{
		intent.putExtra("com.lormelio.android.ModifiedFileName", fileNameBox.getText().toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	/**
	 * Compares extensions case-insensitively, so "Report.TXT" against "report.txt" saves at once,
	 * as do two names with no extension. Otherwise a dialog asks the user what to do, chosen by
	 * whether the extension was removed, added or changed.
	 */
	public void checkExtensionAndRename()
	{
		String fileName = fileNameBox.getText().toString();
		String originalExt = MimeTypes.getExtension(originalFileName);
		String modifiedExt = MimeTypes.getExtension(fileName);
		if (originalExt.equalsIgnoreCase(modifiedExt))
		{
			performSaveAs(fileName);
		}
		else if (originalExt.length() > 0 && modifiedExt.length() == 0)
		{
			// Removed extension: positive saves as typed, negative restores the original name.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getString(R.string.dlg_rename_removed_extension_format, originalExt));
			builder.setPositiveButton(R.string.button_rename_remove, new SaveFileAsHelper$2(this, fileName));
			builder.setNegativeButton(ResourceHelper.getStringId("format_cancel"), new SaveFileAsHelper$3(this));

			builder.setOnKeyListener(DialogFactory.getKeyListener());

			builder.show();
		}
		else if (originalExt.length() == 0 && modifiedExt.length() > 0)
		{
			// Added extension: positive saves without it, negative saves as typed.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getString(R.string.dlg_rename_added_extension_format, modifiedExt));
			builder.setPositiveButton(R.string.button_rename_dont_add, new SaveFileAsHelper$4(this, fileName, modifiedExt));
			builder.setNegativeButton(R.string.button_rename_add, new SaveFileAsHelper$5(this, fileName));

			builder.setOnKeyListener(DialogFactory.getKeyListener());

			builder.show();
		}
		else
		{
			// Changed extension, e.g. "txt" to "doc": positive saves with "txt" restored, negative
			// saves with "doc" as typed.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getString(R.string.dlg_rename_changed_extension_format, originalExt, modifiedExt));
			builder.setPositiveButton(activity.getString(R.string.button_rename_keep_old_format, originalExt),
					new SaveFileAsHelper$6(this, fileName, modifiedExt, originalExt));
			builder.setNegativeButton(String.format(activity.getString(R.string.button_rename_use_new_format), modifiedExt),
					new SaveFileAsHelper$7(this, fileName));

			builder.setOnKeyListener(DialogFactory.getKeyListener());

			builder.show();
		}
	}

	public void enableSaveButton(boolean b)
	{
		saveButton.setEnabled(b);
	}

	public void hideSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) fileNameBox.getContext().getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(fileNameBox.getWindowToken(), 0);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	/**
	 * A null intent, or one without the extra, leaves the box as it is; a new text reruns the
	 * save-button check.
	 */
	public void resetFileName(Intent data)
	{
		if (data != null && data.hasExtra("com.lormelio.android.ModifiedFileName"))
		{
			final String filename = data.getStringExtra("com.lormelio.android.ModifiedFileName");
			fileNameBox.setText(filename);
		}
	}

	public void setSaveAsText(String name)
	{
		// Like any text change, this reruns afterTextChanged.
		fileNameBox.setText(name);
	}
}
