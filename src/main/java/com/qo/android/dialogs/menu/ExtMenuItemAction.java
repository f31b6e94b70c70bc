/*
 * Exposes the host's document menu as paired checks and actions. Each canX call reports whether a
 * command is offered, and most also record the URI in static documentUri; the matching processX
 * call does the work through MenuItemAction, SettingsHelper, printing helpers or intents. The
 * MenuItemAction, the night mode and the document URI are static, so all instances share them and
 * the last writer wins. setNightMode has to be called before the constructor, which is the only
 * place the mode is passed to SettingsHelper.
 */
package com.qo.android.dialogs.menu;

import com.qo.logger.Logger;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Toast;

import com.qo.android.base.ResourceHelper;
import com.qo.android.filesystem.StorageHelper;
import com.qo.android.printing.IPrintable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import unnamed.ContentUriHelper;
import unnamed.DeviceFeatures;
import unnamed.FileNameUtils;
import unnamed.MenuItemAction;
import unnamed.MotoPrintHelper;
import unnamed.PrinterModelDialog;
import unnamed.SaveHandler;
import unnamed.SaveMode;
import unnamed.SaveResultHandler;
import unnamed.SettingsHelper;
import unnamed.SettingsResultListener;

public class ExtMenuItemAction
{
    /**
     * External night-mode values; the constructor maps them to settings values 0, 1 and 2.
     */
    public static final int EXT_SETTINGS_MODE_NORMAL = 0;
    public static final int EXT_SETTINGS_MODE_NEGATIVE = 1;
    public static final int EXT_SETTINGS_MODE_POSITIVE = 2;

    /**
     * Replaced by every construction, so each instance works through the most recently built
     * MenuItemAction.
     */
    private static MenuItemAction menuItemAction;
    private static int nightMode = EXT_SETTINGS_MODE_NORMAL;
    /**
     * Written by most canX calls and read by the Moto and Samsung print paths; across instances
     * the last call wins.
     */
    private static Uri documentUri;
    private Context context;

    public ExtMenuItemAction(Context context)
    {
        this.context = context;
        menuItemAction = new MenuItemAction(context);

        // maps the external night mode to the settings mode
        int nightModeConverted;
        // Unknown values fall back to 0, so setNightMode(7) followed by construction stores the
        // normal mode.
        switch (nightMode)
        {
            case EXT_SETTINGS_MODE_NORMAL:
                nightModeConverted = 0;
                break;
            case EXT_SETTINGS_MODE_NEGATIVE:
                nightModeConverted = 1;
                break;
            case EXT_SETTINGS_MODE_POSITIVE:
                nightModeConverted = 2;
                break;
            default:
                nightModeConverted = 0;
        }
        SettingsHelper.setNightMode(context, nightModeConverted);
    }

    /**
     * Only stores the value, which takes effect at the next construction; returns its argument
     * unchanged.
     */
    public static int setNightMode(int nightMode)
    {
        ExtMenuItemAction.nightMode = nightMode;
        return nightMode;
    }

    public void handleCommonMessage(Message msg)
    {
        // Only code 49 is handled; any other message is ignored.
        switch (msg.what)
        {
            case 49:
                {
                    // arg1 must be a string resource id; it becomes the toast text unless obj
                    // carries a saved path.
                    String text = menuItemAction.context.getString(msg.arg1);
                    if (msg.obj != null)
                    {
                        String path = FileNameUtils.getDisplayPath((String) msg.obj);
                        // Drops one leading slash, so a display path "/Docs/a.pdf" appears as
                        // "Docs/a.pdf" in the file_saved_to text.
                        if (path.startsWith("/"))
                        {
                            path = path.substring(1);
                        }
                        text = context.getString(ResourceHelper.getStringId("file_saved_to"), path);
                    }
                    Toast.makeText(menuItemAction.context, text, Toast.LENGTH_LONG).show();
                    break;
                }
            default:
        }
    }

    public boolean canHelp(Uri uri)
    {
        documentUri = uri;
        return DeviceFeatures.hasHelpMenu;
    }

    public void processHelp()
    {
        menuItemAction.showHelp();
    }

    public boolean canOpen(Uri uri)
    {
        documentUri = uri;
        return DeviceFeatures.hasOpenMenu;
    }

    public void processOpen(Activity activity)
    {
        MenuItemAction.open(activity);
    }

    public boolean canPrint(Uri uri)
    {
        documentUri = uri;
        // True when any of three routes exists: Moto printing that MotoPrintHelper finds
        // available, HP printing, or an activity for the Samsung print action.
        if ((DeviceFeatures.hasMotoPrinting && MotoPrintHelper.isAvailable(context)) || DeviceFeatures.hasHPNemeaPrinting
                || canSendToSamsungPrinter())
        {
            return true;
        }
        return false;
    }

    public void processPrint(IPrintable iPrintable)
    {
        // Routes are tried in this order, so HP wins when several flags are set; processPrint does
        // not recheck canPrint.
        if (DeviceFeatures.hasHPNemeaPrinting)
        {
            try
            {
                Class[] argTypes = new Class[] {IPrintable.class};
                // The connector is loaded by name; a missing class or any exception from
                // createConnection is logged and swallowed.
                Class cls = Class.forName("com.qo.android.hpnemea.PrintServiceConnector");
                Method method = cls.getDeclaredMethod("createConnection", argTypes);
                method.invoke(null, iPrintable);
            }
            catch (Exception e)
            {
                Logger.getLogger().log(e);
            }
        }
        else if (DeviceFeatures.hasSamsungPrinting)
        {
            // Taken whenever the Samsung flag is set, even if no activity answers the Samsung
            // print action.
            sendToSamsungPrinter();
        }
        else if (DeviceFeatures.hasMotoPrinting && MotoPrintHelper.isAvailable(context))
        {
            try
            {
                // For an Activity context, the launching intent's data replaces the URI recorded
                // by canPrint.
                if (context instanceof Activity)
                {
                    documentUri = ((Activity) context).getIntent().getData();
                }
                
                if (documentUri != null && !documentUri.equals(""))
                {
                    // The MIME type is always sent as PDF.
                    MotoPrintHelper.print(documentUri, "application/pdf", context);
                }
            }
            catch (ActivityNotFoundException e)
            {
                // Reached when no activity takes the print request; MotoPrintHelper reports it.
                MotoPrintHelper.onServiceNotFound(context);
            }
        }
    }

    public boolean canSend(Uri uri)
    {
        documentUri = uri;
        return true;
    }

    public void processSend(Uri uri)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        
        // A content URI that is not excluded is swapped for its associated URI, and if none is
        // found the intent is still sent without a stream. Any other URI is attached as given.
        if (uri.getScheme().equalsIgnoreCase("content") && !ContentUriHelper.isExcludedUri(uri))
        {
            Uri uriAssociatedWithDocument = FileNameUtils.getAssociatedUri(context, uri);
            if (uriAssociatedWithDocument != null)
            {
                emailIntent.putExtra(Intent.EXTRA_STREAM, uriAssociatedWithDocument);
            }
        }
        else
        {
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        
        // The type is always PDF, whatever the document.
        emailIntent.setType("application/pdf");
        try
        {
            context.startActivity(emailIntent);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(context, 
                    ResourceHelper.getStringId("mail_account_is_not_configured"), 
                    Toast.LENGTH_LONG).show();
        }
    }

    public boolean canClip(Uri uri)
    {
        return false;
    }

    public void processClip(String title)
    {
    }

    public boolean canSave(Uri uri)
    {
        documentUri = uri;
        // Saving is offered only for a content URI that ContentUriHelper does not exclude; here
        // the scheme comparison is case-sensitive, unlike in processSend.
        return uri.getScheme().equals("content") && !ContentUriHelper.isExcludedUri(uri);
    }

    /**
     * SaveMode picks the route: either a SaveHandler built from the MIME type's extension and file
     * name, or MenuItemAction.save. Both report to a SaveResultHandler bound to this instance, and
     * exceptions on the SaveHandler route are logged and not passed on.
     */
    public void processSave(Uri msi, String mime)
    {
        final SaveResultHandler handler = new SaveResultHandler(this);
        FileNameUtils.prepare(menuItemAction.context);
        
        if (SaveMode.useSaveHandler())
        {
            if (msi.toString().startsWith("content://"))
            {
            }
            try
            {
                final String ext = FileNameUtils.getExtension(mime);
                final String fn = FileNameUtils.getFileName(mime);
                
                final SaveHandler sh = new SaveHandler(menuItemAction.context, ext, fn, msi, handler);
                sh.save(menuItemAction.context, msi, mime);
            }
            catch (Exception e)
            {
                Logger.getLogger().log(e);
            }
        }
        else
        {
            menuItemAction.save(msi, mime, handler);
        }
        
    }

    /**
     * Uses the caller's handler and always goes through MenuItemAction.save, whatever SaveMode
     * says.
     */
    public void processSave(Uri msi, String mime, Handler callback)
    {
        FileNameUtils.prepare(menuItemAction.context);
        menuItemAction.save(msi, mime, callback);
    }

    public boolean canUpdate(Uri uri)
    {
        documentUri = uri;
        return DeviceFeatures.hasUpdatesMenu;
    }

    public void processUpdate()
    {
        menuItemAction.checkForUpdates((View) null);
    }

    public void processAbout()
    {
        menuItemAction.showAbout();
    }

    public boolean canReflow(Uri msi)
    {
        // Depends only on the device flag; the URI is neither checked nor recorded.
        return DeviceFeatures.hasReflowModeInPdf;
    }

    public void processSettings(ResultReceiver callback)
    {
        // The listener gets this instance and the caller's receiver so it can pass the settings
        // result on.
        SettingsHelper.showSettings(context, new SettingsResultListener(this, callback));
    }

    public void processGoTo(Activity activity)
    {
        MenuItemAction.goTo(activity);
    }
    
    public void processRegister()
    {
        menuItemAction.register();
    }
    
    public void processProperties(Uri uri, String mime, String description, String category)
    {
        menuItemAction.showProperties(uri, mime, description, category);
    }

    /**
     * True only when the Samsung flag is set and the package manager finds at least one activity
     * for the Samsung print action.
     */
    private boolean canSendToSamsungPrinter()
    {
        if (DeviceFeatures.hasSamsungPrinting)
        {
            Intent i = new Intent();
            i.setAction("com.sec.android.app.mobileprint.PRINT");
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(i, 0);
            
            return !list.isEmpty();
        }
        
        return false;
    }

    private void sendToSamsungPrinter()
    {
        // Casts context, so a non-Activity context throws ClassCastException here.
        PrinterModelDialog.show((Activity) context);
        
        File tempDir = new File(StorageHelper.getExternalTempDir() + "/spool");
        // Creates the spool folder under the external temp dir when it is absent or when the path
        // is a plain file.
        if (!tempDir.exists() || tempDir.isFile())
        {
            tempDir.mkdirs();
        }

        try
        {
            if (false)
            {
                throw new FileNotFoundException();
            }
            documentUri.getLastPathSegment();
        }
        catch (FileNotFoundException fnfe)
        {
            Logger.getLogger().error("Spool dir not found: ", fnfe);
        }
        catch (IOException ioe)
        {
            Logger.getLogger().error("Spool dir output error: ", ioe);
        }
    }
}
