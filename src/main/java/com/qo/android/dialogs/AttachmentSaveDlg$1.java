/*
 * Save-button listener for an attachment name dialog. It turns the typed name into a file name
 * with an extension, then either asks the user to confirm a changed name or validates and saves
 * through SaveHandler, dismissing only on success. In the first case ExtensionChangeOkListener and
 * ExtensionChangeCancelListener take over. DeviceFeatures.hasRestrictionsOnRename chooses between
 * the two flows.
 */
package com.qo.android.dialogs;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;

import unnamed.DeviceFeatures;
import unnamed.DialogHelper;
import unnamed.ExtensionChangeCancelListener;
import unnamed.ExtensionChangeOkListener;
import unnamed.FileNameUtils;
import unnamed.SaveHandler;

public class AttachmentSaveDlg$1 implements View.OnClickListener
{
  private SaveHandler saveHandler;
  private EditText nameEdit;
  /**
   * Appended with no separator and compared with substring(lastDot), so it is expected to include
   * its leading dot.
   */
  private String extension;
  private String originalName;
  private Context context;
  private Uri uri;
  
  public AttachmentSaveDlg$1(SaveHandler saveHandler, EditText nameEdit, String extension, String originalName, Context context, Uri uri)
  {
    this.saveHandler = saveHandler;
    this.nameEdit = nameEdit;
    this.extension = extension;
    this.originalName = originalName;
    this.context = context;
    this.uri = uri;
  }
  
  public void onClick(View view)
  {
    String fileName = nameEdit.getText().toString().trim();
    int firstDot = fileName.indexOf('.');
    // A name with no dot gets the extension: with extension ".pdf", "report" becomes "report.pdf".
    if (firstDot == -1) {
      fileName = fileName + extension;
    }
    // On restricted devices the extension is forced: "report.txt" becomes "report.txt.pdf", while
    // "report.PDF" stays as is because the comparison ignores case.
    if (DeviceFeatures.hasRestrictionsOnRename) {
      int lastDot = fileName.lastIndexOf('.');
      if (lastDot != -1) {
        String currentExtension = fileName.substring(lastDot);
        if (!currentExtension.equalsIgnoreCase(extension)) {
          fileName = fileName + extension;
        }
      }
    }
    String originalFileName = originalName + extension;
    String normalizedOriginal = FileNameUtils.normalize(originalFileName);
    String normalizedName = FileNameUtils.normalize(fileName);
    // Any difference between the normalized names, not only in the extension, brings up the
    // confirmation prompt, and the save then waits for its buttons.
    if ((!DeviceFeatures.hasRestrictionsOnRename) && (!normalizedName.equals(normalizedOriginal)))
    {
      DialogHelper.alertBuilder(context).setMessage(ResourceHelper.getStringId("Do_you_want_to_change_extension")).setPositiveButton(ResourceHelper.getStringId("cer_misc_ok"), new ExtensionChangeOkListener(saveHandler, context, fileName, uri)).setNegativeButton(ResourceHelper.getStringId("format_cancel"), new ExtensionChangeCancelListener(saveHandler)).create().show();
    } else {
      String resolvedName = fileName;
      if (DeviceFeatures.hasRestrictionsOnRename) {
        // resolvedName is only used for the null check; the save itself uses fileName.
        resolvedName = FileNameUtils.resolveConflict(context, normalizedOriginal, fileName);
      }
      // The && order makes isValid run before save, and the dialog stays open when either returns
      // false.
      if ((resolvedName != null) && (FileNameUtils.isValid(context, fileName)) && 
        (saveHandler.save(fileName, context, uri)))
        saveHandler.dismiss();
    }
  }
}
