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

/**
 * Save button handler: builds the file name from the edit field and either asks for confirmation
 * of an extension change or saves directly.
 */
public class AttachmentSaveDlg$1 implements View.OnClickListener
{
  private SaveHandler saveHandler;
  private EditText nameEdit;
  private String extension;
  private String originalName;
  private Context context;
  private Uri uri;
  
  public AttachmentSaveDlg$1(SaveHandler paramSaveHandler, EditText paramEditText, String paramString1, String paramString2, Context paramContext, Uri paramUri)
  {
    saveHandler = paramSaveHandler;
    nameEdit = paramEditText;
    extension = paramString1;
    originalName = paramString2;
    context = paramContext;
    uri = paramUri;
  }
  
  public void onClick(View paramView)
  {
    String str1 = nameEdit.getText().toString().trim();
    // A name with no dot gets the default extension, e.g. "report" + ".pdf" gives "report.pdf".
    int i = str1.indexOf('.');
    if (i == -1) {
      str1 = str1 + extension;
    }
    if (DeviceFeatures.hasRestrictionsOnRename) {
      // When renaming is restricted, a name whose last extension differs (ignoring case) keeps it
      // and gets the required one appended, e.g. "a.txt" becomes "a.txt.pdf".
      int j = str1.lastIndexOf('.');
      if (j != -1) {
        String str2 = str1.substring(j);
        if (!str2.equalsIgnoreCase(extension)) {
          str1 = str1 + extension;
        }
      }
    }
    String str3 = originalName + extension;
    String str4 = FileNameUtils.normalize(str3);
    String str5 = FileNameUtils.normalize(str1);
    // Comparison uses the normalized forms, so names differing only in what normalize changes do
    // not trigger the prompt.
    if ((!DeviceFeatures.hasRestrictionsOnRename) && (!str5.equals(str4)))
    {
      SaveHandler localSaveHandler = saveHandler;
      Context localContext = context;
      Uri localUri = uri;
      DialogHelper.alertBuilder(localContext).setMessage(ResourceHelper.getStringId("Do_you_want_to_change_extension")).setPositiveButton(ResourceHelper.getStringId("cer_misc_ok"), new ExtensionChangeOkListener(localSaveHandler, localContext, str1, localUri)).setNegativeButton(ResourceHelper.getStringId("format_cancel"), new ExtensionChangeCancelListener(localSaveHandler)).create().show();
    } else {
      String str6 = str1;
      if (DeviceFeatures.hasRestrictionsOnRename) {
        // str6 is only used for the null check; the save itself uses str1.
        str6 = FileNameUtils.resolveConflict(context, str4, str1);
      }
      if ((str6 != null) && (FileNameUtils.isValid(context, str1)) && 
        (saveHandler.save(str1, context, uri)))
        saveHandler.dismiss();
    }
  }
}
