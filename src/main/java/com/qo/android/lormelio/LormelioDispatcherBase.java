/*
 * Entry activity that routes launches. On creation it stops with a dialog when memory is low;
 * otherwise it sets up the shared utilities, then either passes a VIEW intent to the document
 * manager or starts the file manager, in picker mode for GET_CONTENT. Results from the started
 * activities come back to onActivityResult, which, by request and result code, finishes, returns
 * the chosen file to the caller, or passes a path or event to the document manager. The
 * activeCount counter, raised by results and lowered by pauses, lets onResume finish a VIEW launch
 * once nothing came back.
 */
package com.qo.android.lormelio;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.qo.android.updates.StartupUpdatesReceiver;

import java.util.ArrayList;
import java.util.Date;

import unnamed.IntentUtils;
import unnamed.MemoryUtils;
import unnamed.StorageUtils;
import unnamed.LowMemoryDismissListener;
import unnamed.ExternalViewerCallback;
import unnamed.InternalViewerCallback;
import unnamed.DocumentManager;
import unnamed.FeatureFlags;
import unnamed.PreferenceUtils;
import unnamed.MimeUtils;
import unnamed.AlertBuilder;

public class LormelioDispatcherBase extends Activity
{

    /**
     * True when the launching intent carried FLAG_ACTIVITY_NEW_TASK; cleared once the file manager
     * has been started.
     */
    private boolean newTaskLaunch = false;

    /**
     * Set in onCreate for GET_CONTENT; makes a request-code-1 result go back to the caller as a
     * file URI instead of being opened here.
     */
    private boolean pickerMode;

    /**
     * True only in picker mode when a different package started this activity; it is passed on to
     * the file manager start call.
     */
    private boolean externalPicker;

    /**
     * Starts at 1. Trace: the first onResume sees 1 and stays; onPause brings it to 0; if a result
     * arrives it goes back to 1 before the next onResume, otherwise onResume sees 0 and finishes a
     * VIEW launch.
     */
    private int     activeCount   = 1;

    /**
     * Created in onCreate after the memory check, so it stays null when onCreate returns early.
     */
    private DocumentManager documentManager;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Offsets the onPause that happened when the child activity was shown, so the following
        // onResume does not finish.
        activeCount++;
        String documentPath = null;

        // Read before branching because request codes 1 and 3 both use it; it can be null.
        documentPath = unnamed.IntentUtils.getDocumentPath(data);

        // Request code 1: with no data, RESULT_OK finishes, and RESULT_CANCELED finishes only in
        // picker mode; any other case without data leaves the activity open.
        if (requestCode == 1)
        {
            if (data == null)
            {
                if (resultCode == Activity.RESULT_OK)
                    finish();

                if (resultCode == Activity.RESULT_CANCELED && pickerMode)
                    finish();
            }
            else if (documentPath != null)
            {
                // Result code 1 is handed straight back to this activity's own caller with the
                // same intent.
                if (resultCode == 1)
                {
                    setResult(1, data);
                    finish();
                }
                else
                {
                    if (pickerMode)
                    {
                        Intent i = new Intent();
                        Uri uri = Uri.parse(MemoryUtils.getFilePath(documentPath));
                        if (uri.getScheme() == null || uri.getScheme().length() == 0)
                        {
                            uri = Uri.parse("file://" + MemoryUtils.getFilePath(documentPath));
                        }
                        // The MIME type is taken from the original document path, not from the
                        // rebuilt URI.
                        i.setDataAndType(uri, MimeUtils.getMimeType(documentPath));
                        setResult(RESULT_OK, i);
                        finish();
                    }
                    else
                    {
                        // Outside picker mode the document is opened here through the manager,
                        // with mode 2.
                        documentManager.handleDocument(documentPath, 2, data);
                    }
                }
            }
            else
            { // Exit
                // Data came back but no path could be taken from it.
                finish();
            }
        }
        else if (requestCode == 2 || requestCode == 4)
        {
            // Result codes 3 and 4 open the returned path and return; code 2 only shows feedback.
            // Every other case, including null extras, ends in handleEvent with the
            // external-viewer callback.
            if (resultCode == 3)
            { // open the returned document
                Bundle bundle = data.getExtras();
                if (bundle != null)
                {
                    String path = bundle.getString("documentPath");
                    documentManager.handleDocument(path, 2, data);

                    return;
                }
            }
            if (resultCode == 4)
            { // show the feedback and open the returned document
                Bundle bundle = data.getExtras();
                if (bundle != null)
                {
                    String exitFeedback = bundle.getString("exitFeedback");
                    Toast.makeText(getApplicationContext(), exitFeedback, Toast.LENGTH_SHORT).show();

                    String path = bundle.getString("documentPath");
                    documentManager.handleDocument(path, 2, data);

                    return;
                }
            }
            if (resultCode == 2)
            { // show the feedback message
                Bundle bundle = data.getExtras();
                if (bundle != null)
                {
                    String exitFeedback = bundle.getString("exitFeedback");
                    Toast.makeText(getApplicationContext(), exitFeedback, Toast.LENGTH_SHORT).show();
                }
            }
            documentManager.handleEvent(requestCode, new ExternalViewerCallback(this));
        }
        else if (requestCode == 3)
        {
            // Result 1 reopens the path from the result intent, result 3 opens the path from the
            // extras (nothing happens if they are null), and any other code goes to handleEvent
            // with the internal-viewer callback.
            if (resultCode == 1)
            {
                documentManager.handleDocument(documentPath, 3, data);
            }
            else if (resultCode == 3)
            { // open the returned document
                Bundle bundle = data.getExtras();
                if (bundle != null)
                {
                    String path = bundle.getString("documentPath");
                    documentManager.handleDocument(path, 3, data);
                }
            }
            else
            {
                documentManager.handleEvent(requestCode, new InternalViewerCallback(this));
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PreferenceUtils.appContext = getApplicationContext();

        // On low memory an OK dialog is shown, its dismiss listener gets this activity, and every
        // later setup step is skipped.
        if (unnamed.MemoryUtils.isMemoryLow())
        {
            final String errorMsg = getString(ResourceHelper.getStringId("error_no_memory_closing_app"));

            AlertBuilder alert = new unnamed.AlertBuilder(this);
            alert.setPositiveButton(android.R.string.ok, null);
            alert.setMessage(errorMsg);

            Dialog dialog = alert.create();
            dialog.setOnDismissListener(new LowMemoryDismissListener(this));
            dialog.show();

            return;
        }

        FeatureFlags.init(this);

        getString(ResourceHelper.getStringId("APP_VERSION_LORMELIO"));
        // Android requires window features to be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        Intent intent = getIntent();
        // Bitwise test of the single NEW_TASK bit among the launch flags.
        newTaskLaunch = ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK);

        unnamed.MemoryUtils.init(this);
        StorageUtils.init(this, "qo", false);

        String action = intent.getAction();

        // create document manager instance
        documentManager = new DocumentManager(this);

        if (Intent.ACTION_GET_CONTENT.equals(action))
        {
            pickerMode = true;

            // getCallingPackage is null unless the activity was started for a result, so a plain
            // launch never counts as an external picker.
            if (getCallingPackage() != null && !getCallingPackage().equals(getPackageName()))
                externalPicker = true;
        }

        
        // Only VIEW intents are handed to the document manager; any other action, GET_CONTENT
        // included, starts the file manager.
        if (Intent.ACTION_VIEW.equals(action))
        {
            documentManager.handleViewIntent();
        }
        else
        {
            Bundle metaData = null;
            // Any non-null metadata on this activity adds enablePremier=true to the launching
            // intent; a lookup failure is logged and metaData stays null.
            try
            {
                PackageManager pm = getPackageManager();
                ActivityInfo info;
                info = pm.getActivityInfo(this.getComponentName(),
                        PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);

                if (info != null)
                {
                    metaData = info.metaData;
                    if (metaData != null)
                    {
                        getIntent().putExtra("enablePremier", true);
                    }
                }
            }
            catch (Exception e)
            {
                Logger.getLogger().error("getPackageInfo: ", e);
            }
            
            if (externalPicker)
            {
                if (metaData == null)
                    metaData = new Bundle();

                metaData.putBoolean("modeExternalPicker", true);
            }

            // Makes sure the bundle exists before the flag below is written.
            if (metaData == null)
                metaData = new Bundle();

            metaData.putBoolean("firstLaunch", true);
            
            ArrayList<String> extensions = MimeUtils.getSupportedExtensions();
            IntentUtils.startFileManager(this, externalPicker, extensions, false);

            newTaskLaunch = false;
        }

        // When the update check is due, a repeating alarm is scheduled and the current time in
        // milliseconds is saved as the service time.
        if (StartupUpdatesReceiver.getInstance().isUpdateCheckDue(this))
        {
            StartupUpdatesReceiver.scheduleRepeatingAlarm(this);

            Date date = new Date();
            StartupUpdatesReceiver.getInstance().setUpdateServiceTime(this, date.getTime());
        }
    }

    @Override
    protected void onDestroy()
    {
        // Runs only when the activity is really finishing, not when it is destroyed for a
        // configuration change; event 2 is sent with no callback.
        if (this.isFinishing() && (documentManager != null))
        {
            documentManager.handleEvent(2, null);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pairs with the increment in onActivityResult; see the activeCount field.
        activeCount--;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only VIEW launches end here; picker and file-manager launches stay open however low the
        // counter falls.
        if ((activeCount <= 0) && Intent.ACTION_VIEW.equals(getIntent().getAction()))
        {
            finish();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

}
