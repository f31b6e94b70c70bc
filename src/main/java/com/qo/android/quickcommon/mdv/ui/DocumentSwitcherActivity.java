/*
 * Routes a document URI to the activity recorded for it in the DocumentRegistry. Save, discard and
 * save-as requests go straight to the activity already recorded for their URI. A URI that is
 * already recorded is brought to the front. An unrecorded URI is mapped from its MIME type to an
 * activity name and recorded before that activity is started. onCreate and onNewIntent run the
 * same steps. Results returned under request code 12 are fed back into those steps, so one opened
 * document can lead to the next.
 */
package com.qo.android.quickcommon.mdv.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import unnamed.DocumentRegistry;
import unnamed.DocumentRegistryFactory;
import unnamed.MimeTypeMapper;
import unnamed.MimeUtils;
import unnamed.PathUtils;

public class DocumentSwitcherActivity
  extends Activity
{
  private MimeTypeMapper mimeTypeMapper;
  private DocumentRegistry documentRegistry;
  
  public DocumentSwitcherActivity()
  {
    this.mimeTypeMapper = new MimeTypeMapper();
    // The registry's documentActivities maps URI strings to activity names, and its documents list
    // holds the URI strings.
    this.documentRegistry = DocumentRegistryFactory.getInstance();
  }
  
  /**
   * With reorderToFront a running instance is brought forward instead of a new one being
   * created. The "FinishActivity" extra tells the target
   * whether it should finish.
   */
  private Intent createDocumentIntent(String uri, boolean reorderToFront, boolean finishActivity)
  {
    Intent intent = new Intent();
    if (reorderToFront) {
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }
    // The target class is looked up in the registry, so the URI must be recorded before this call;
    // onCreate and onNewIntent put it in the map first.
    intent.setClassName(getPackageName(), this.documentRegistry.getActivityName(uri));
    // The MIME type is derived from the extension of the URI's path, not copied from any incoming
    // intent's type.
    intent.setDataAndType(Uri.parse(uri), MimeUtils.getMimeType(PathUtils.getExtension(Uri.parse(uri).getPath())));
    intent.putExtra("FinishActivity", finishActivity);
    return intent;
  }
  
  /**
   * Any one of the three extras makes this true; a missing extra counts as false.
   */
  private static boolean isSaveOrDiscardRequest(Intent intent)
  {
    return (intent.getBooleanExtra("DiscardActivity", false)) || (intent.getBooleanExtra("SaveActivity", false)) || (intent.getBooleanExtra("SaveAsActivity", false));
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
    // Results for any other request code are ignored.
    default: 
      return;
    // Code 12 is used only when this activity starts a newly mapped document activity. A returned
    // save or discard request is forwarded unchanged. Any other returned intent names a URI that
    // is opened again for result under the same code. A null result ends the chain.
    case 12: 
      if (data != null) {
        if (isSaveOrDiscardRequest(data)) {
          startActivity(data);
        } else {
          startActivityForResult(createDocumentIntent(data.getDataString(), false, false), 12);
        }
      }
      break;
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (isSaveOrDiscardRequest(intent))
    {
      // The intent is retargeted to the activity recorded for its URI. The reorder flag delivers
      // it to a running instance instead of creating a new one.
      intent.setClassName(getPackageName(), this.documentRegistry.getActivityName(intent.getDataString()));
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(intent);
    }
    else
    {
      String dataString = intent.getDataString();
      if (!this.documentRegistry.documentActivities.containsKey(dataString))
      {
        String activityName = this.mimeTypeMapper.mapMimeType(intent.getType());
        // Despite its name, this flag starts out true when an entry for the activity name already
        // exists. It is inverted below, so in the end it is true only when no such entry was
        // found.
        boolean isNewActivity = this.documentRegistry.findDocument(activityName) != null;
        if (isNewActivity)
        {
          DocumentRegistry registry = this.documentRegistry;
          // The entry that findDocument returns for this activity name is dropped before the new
          // URI is mapped to the same name.
          registry.documentActivities.remove(registry.findDocument(activityName));
          isNewActivity = false;
        }
        else
        {
          isNewActivity = true;
        }
        DocumentRegistry registry = this.documentRegistry;
        // The documents list is kept free of duplicate URI strings.
        if (!registry.documents.contains(dataString)) {
          registry.documents.add(dataString);
        }
        registry.documentActivities.put(dataString, activityName);
        // With no entry found for the activity name, the document activity is started for result
        // so that onActivityResult can chain. Otherwise the existing instance is brought forward
        // with FinishActivity set.
        if (isNewActivity) {
          startActivityForResult(createDocumentIntent(dataString, false, false), 12);
        } else {
          startActivity(createDocumentIntent(dataString, true, true));
        }
      }
      else
      {
        // A URI that is already recorded is only brought forward, with FinishActivity false.
        startActivity(createDocumentIntent(dataString, true, false));
      }
    }
  }
  
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // These are the same steps as in onCreate, applied to an intent delivered to a running
    // instance.
    if (isSaveOrDiscardRequest(intent))
    {
      intent.setClassName(getPackageName(), this.documentRegistry.getActivityName(intent.getDataString()));
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(intent);
    }
    else
    {
      String dataString = intent.getDataString();
      if (!this.documentRegistry.documentActivities.containsKey(dataString))
      {
        String activityName = this.mimeTypeMapper.mapMimeType(intent.getType());
        boolean isNewActivity = this.documentRegistry.findDocument(activityName) != null;
        if (isNewActivity)
        {
          DocumentRegistry registry = this.documentRegistry;
          registry.documentActivities.remove(registry.findDocument(activityName));
          isNewActivity = false;
        }
        else
        {
          isNewActivity = true;
        }
        DocumentRegistry registry = this.documentRegistry;
        if (!registry.documents.contains(dataString)) {
          registry.documents.add(dataString);
        }
        registry.documentActivities.put(dataString, activityName);
        if (isNewActivity) {
          startActivityForResult(createDocumentIntent(dataString, false, false), 12);
        } else {
          startActivity(createDocumentIntent(dataString, true, true));
        }
      }
      else
      {
        startActivity(createDocumentIntent(dataString, true, false));
      }
    }
  }
}
