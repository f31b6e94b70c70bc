/*
 * Holds the intent action names, extra keys and selection values used when other applications
 * exchange intents with this file manager, plus static helpers that classify an incoming Intent.
 * The mode checks build on one another. Pick and save combine into isPickOrSaveAction, and
 * together with the QOFM and save-as checks that decides whether an action is passed on. Returning
 * a URI leaves out the save-as case. Some modes are signalled by the action string and others only
 * by the presence of an extra.
 */
package com.lormelio.mx;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;


/**
 * Manifest of restrictions and capabilities for other applications that wish to 
 * exchange Intents with this application and contains helper methods for handling
 * the external actions.
 */
public class ExternalFilesAction
{    
    /**
     * Custom action strings; ACTION_SAVE_FILE_AS and ACTION_QOFM are compared against
     * Intent.getAction() in the checks below.
     */
    public static final String ACTION_SEND = "com.lormelio.action.SEND_ATTACHMENT";
    public static final String ACTION_SAVE_FILE_AS = "com.lormelio.action.SAVE_FILE_AS";
    public static final String ACTION_SAVE = "com.lormelio.action.SAVE";
    public static final String ACTION_QOFM = "com.lormelio.action.QOFM";
    
    /**
     * Extras whose mere presence switches modes: isInSaveActionMode and isInSearchResultsMode test
     * hasExtra and ignore the value.
     */
    public static final String KEY_ARRAY_SAVE = "com.lormelio.SAVE";
    public static final String KEY_SEARCH_RESULTS = "com.lormelio.SEARCH_RESULTS";
        
    public static final String EXTRA_KEY_RESTRICTIONS = "com.lormelio.android.Restrictions";
    
    public static final String EXTRA_KEY_NEW_DOCUMENT_TYPE = "com.lormelio.android.NewDocumentType";
    
    /**
     * The first three keys are read as string extras by createAboutDialog.
     */
    public static final String KEY_APP_NAME = "application_name";
    public static final String KEY_APP_VERSION = "com.lormelio.android.AboutVersion";
    public static final String KEY_APP_NOTICE = "com.lormelio.android.AboutNotice";
    public static final String KEY_APP_HELP_URI = "com.lormelio.android.HelpURL";
    public static final String KEY_APP_UPDATES_URI = "com.lormelio.android.UpdatesURL";

    public static final String KEY_SELECTION_TYPE = "selectionType";
    public static final String KEY_TITLE = "title";    
    public static final String KEY_FILTER = "filter";
    public static final String KEY_OUTPUT = "output";    
    
    public static final String EXTRA_KEY_DESTINATION = "com.lormelio.android.DestinationUri";
    public static final String EXTRA_KEY_DESTINATION_MIME_TYPE = "com.lormelio.android.DestinationMimeType";
    public static final String EXTRA_KEY_SOURCE = "com.lormelio.android.SourceUri";
    public static final String EXTRA_KEY_FILES = "com.lormelio.android.Files";
    public static final String EXTRA_KEY_SRC_URI = "com.lormelio.android.SrcUri";
    public static final String EXTRA_KEY_NAME_FOR_SAVE_FILE_AS = "com.lormelio.android.NameForSaveFileAs";
    public static final String EXTRA_KEY_SAVE_TO_URI = "com.lormelio.mx.saveToUri";
    public static final String EXTRA_KEY_SAVE_TO_FOLDER_NAME = "com.lormelio.mx.saveToFolderName";
    public static final String EXTRA_KEY_ERROR_MSG = "com.lormelio.android.ErrorMsg";
    public static final String EXTRA_KEY_ORIGINAL_FILE_NAME = "com.lormelio.android.OriginalFileName";
    public static final String EXTRA_KEY_MODIFIED_FILE_NAME = "com.lormelio.android.ModifiedFileName";
    public static final String EXTRA_KEY_DESTINATION_NAME = "com.lormelio.android.DestinationName";
    
    public static final String KEY_SUPPORTED_NEW_DOCUMENTS = "com.lormelio.android.SupportedNewDocuments";
    public static final String KEY_CREATE_NEW_DOCUMENTS_CLASS_NAME = "com.qo.android.lormelio.LormelioDispatcher";
    
    public static final int SINGLE_SELECTION = 0;
    public static final int MULTIPLE_SELECTION = 1;
    
    /**
     * The constructor is private because the class only holds constants and static helpers.
     */
    private ExternalFilesAction()
    {
        super();
    }

    /**
     * Copies every extra from the source. A source with no extras leaves the target untouched, and
     * a same-named key already in the target is replaced.
     */
    public static void copyExtras(Intent fromIntent, Intent toIntent) 
    {
        Bundle extras = fromIntent.getExtras();
        if (extras != null) {
            toIntent.putExtras(extras);
        }
    }

    public static Dialog createAboutDialog(Context context, Intent externalActionIntent) 
    {
        // A missing extra comes back as null from getStringExtra and is passed to AboutDialog as
        // is.
        return AboutDialog.create(context, externalActionIntent.getStringExtra(KEY_APP_NAME),
                externalActionIntent.getStringExtra(KEY_APP_VERSION), externalActionIntent.getStringExtra(KEY_APP_NOTICE));
    }
    
    public static boolean isInPickActionMode(Intent intent)
    {
        // The action is null-checked first, so an intent without an action is not in pick mode;
        // both the standard pick action and the get-content action count.
        return (intent.getAction() != null
                && (intent.getAction().equals(Intent.ACTION_PICK) || intent.getAction()
                        .equals(Intent.ACTION_GET_CONTENT)));
    }
    
    public static boolean isInQofmActionMode(Intent intent)
    {
        return (intent.getAction() != null && intent.getAction().equals(ACTION_QOFM));
    }
    
    public static boolean isInSaveActionMode(Intent intent)
    {
        // Decided by the extra alone, so the intent's action plays no part here.
        return (intent.hasExtra(KEY_ARRAY_SAVE));
    }
    
    public static boolean isInSaveFileAsActionMode(Intent intent)
    {
        // True for the custom save-as action or, whatever the action, when the tablet save-as
        // extra is present.
        return (intent.getAction() != null && intent.getAction().equals(ACTION_SAVE_FILE_AS))
                || intent.hasExtra("tablet_save_as_mode");
    }
    
    public static boolean isInSearchResultsMode(Intent intent)
    {
        return intent.hasExtra(KEY_SEARCH_RESULTS);
    }
    
    public static boolean isPickOrSaveAction(Intent intent)
    {
        return isInPickActionMode(intent) || isInSaveActionMode(intent);
    }
    
    public static boolean shouldPassAction(Intent intent)
    {
        // Covers pick, save, QOFM and save-as modes.
        return isPickOrSaveAction(intent) || isInQofmActionMode(intent)
                || isInSaveFileAsActionMode(intent);
    }
    
    public static boolean shouldReturnUri(Intent intent) 
    {
        // Same as shouldPassAction without the save-as check, so an intent that is only in save-as
        // mode is passed on but does not return a URI.
        return isPickOrSaveAction(intent) || isInQofmActionMode(intent);
    }
}
