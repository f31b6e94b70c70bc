package com.qo.android.am.pdflib.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qo.android.base.ResourceHelper;
import com.qo.android.dialogs.menu.ExtMenuItemAction;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

/** Miscellaneous utility methods. */
public class Utils {
    /**
     * Calculate a scaled pixel size for the target DPI.
     * @param cxt app context
     * @param size pixel size to convert
     * @return converted pixel size
     */
    public static int calcScaledPixelSize(Context cxt, int size) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)cxt).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Scales as SP, so the user's font-size setting affects the result as well as density. The
        // cast requires cxt to be an Activity.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, size, dm));
    }

    /**
     * Draw msg in target rect. Newline markers are interpreted, but no wrapping
     * is done. Each line is centered horizontally and vertically.
     * @param canvas target canvas
     * @param rect target rectangle
     * @param msg messages to display
     */
    public static void drawMsg(Canvas canvas, Rect rect, String msg) {
        // split the msgs into lines
        String lines[] = Pattern.compile("\n").split(msg);

        // compute the size of the total lines
        Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        float lineHeight = paint.getFontSpacing();

        // output each msg line at a time
        float x = rect.centerX();
        // Starts half the block height above the center; y is a text baseline, so glyphs sit above
        // each line's y.
        float y = rect.centerY() - lineHeight * lines.length/2.0f;
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, y + i * lineHeight, paint);
        }
    }

    /**
     * Enable hardware acceleration, if current API level allows it.
     * @param act activity to enable
     * @return success or failure
     */
    public static boolean enableHardwareAccelerationIfPossible(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // The flag is looked up reflectively so the code does not reference the constant
                // directly. Any failure simply returns false.
                Field field = WindowManager.LayoutParams.class.getField(
                        "FLAG_HARDWARE_ACCELERATED");
                int flags = field.getInt(null);
                act.getWindow().setFlags(flags, flags);
                return true;
            } catch (Exception e) {
                /* do not worry - just continue */
            }
        }
        return false;
    }

    /**
     * Parse a full path name into it's component parts.
     * @param pathName full path name of a file
     * @return an array containing {path, name, ext}
     */
    public static String[] explodePathName(String pathName) {
        String[] result = new String[3];

        // grab everything up to the last path separator... perhaps that's all!
        int slash = pathName.lastIndexOf(File.separatorChar);
        if (slash != -1) {
            result[0] = pathName.substring(0, slash);
        } else {
            result[0] = "";
        }

        // have we got a name.ext or... just a name? if no ext is present, an
        // empty string is returned for result[2], while the entire name is
        // maintained in result[1]
        int dot = pathName.lastIndexOf('.');
        // A dot at or before the character after the separator is not treated as an extension. For
        // example "/a/.rc" gives name ".rc" and ext "", and "/a.b/c" gives name "c". With no
        // separator, slash is -1 and the test is dot > 0.
        if (dot > slash + 1) {
            result[1] = pathName.substring(slash + 1, dot);
            result[2] = pathName.substring(dot + 1);
        } else {
            result[1] = pathName.substring(slash + 1);
            result[2] = "";
        }

        return result;
    }

    /**
     * Retrieve the application versionCode.
     * @param cxt application context
     * @return version number of app
     */
    public static int getAppVersionCode(Context cxt) {
        // Returns 1 if the package cannot be found.
        int versionCode = 1;
        try {
            PackageInfo pi = cxt.getPackageManager().getPackageInfo(
                    cxt.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException nnfe) {
            // keep the default
        }
        return versionCode;
    }

    /**
     * Retrieve the application versionName string.
     * @param cxt application context
     * @return version info string
     */
    public static String getAppVersionName(Context cxt) {
        // Returns "?" if the package is not found. It can still be null if the package declares no
        // versionName.
        String versionName = "?";
        try {
            PackageInfo pi = cxt.getPackageManager().getPackageInfo(
                    cxt.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            // keep the default
        }
        return versionName;
    }

    /**
     * Check string for non-ASCII characters.
     * 
     * @param text
     *            text to check
     * @return true if any non-ASCII characters found, false if only ASCII characters exist
     */
    public static boolean hasNonASCIIChars(String text) {
        int count = text.length();
        for (int i = 0; i < count; i++) {
            // Compares UTF-16 code units, so any char above 0x7F, including surrogate halves,
            // counts as non-ASCII.
            if (text.charAt(i) > 0x7F) {
                return true;
            }
        }
        return false;
    }

    /** Startup checks; currently none are performed. */
    public static void performStartupChecks(final Context context) {
    }

    /**
     * Check is multi touch gesture present.
     */
    public static boolean isMultitouchSupported(Context context) {
        return context.getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    /**
     * Utility to ease replacement activity.
     * @param context the context
     * @param id string id to lookup
     * @param match string to see if match exists
     * @param replace replacement string for string just matched
     * @return correct string for the parent function
     */
    public static String replace(Context context, String id, String match,
            String replace) {
        // retrieve string we wish to modify by building it from resources
        String str = context.getResources().getString(
                ResourceHelper.getStringId(id));

        // replace any instances of match in the str
        return replace(str, match, replace);
    }

    /**
     * Replace findStr with replaceStr in source.
     * find, replace and source can be strings of any size.
     * replace can be the empty string.
     * @param source given string in which the match string 
     *          should be replaced with replace string
     * @param match the string to be found in a given source string
     * @param replace the string to replace  the match string in the given source
     * @return the given source string with the match string replaced  
     *          with the replace string
     */
    public static String replace(String source, String match,
            String replace) {
        // A null source yields "" rather than null. An empty match would make indexOf return
        // idxOut forever and never terminate.
        if (source != null) {
        // string accumulator variables
        String str = "";
        int idxOut = 0;

        // find out how long find string is
        int matchLen = match.length();

        // try to find match starting from the source's beginning
        int idxIn = 0;
        // The search resumes after the replaced text, so matches never overlap and the inserted
        // replacement is not rescanned. For example, replacing "aa" with "a" in "aaaa" gives "aa".
        while ((idxIn = source.indexOf(match, idxOut)) != -1) {
            // catch regular section of string
            str += source.substring(idxOut, idxIn);

            // concat match with replace
            str += replace;

            // remember how far we got to in the input string
            idxOut = idxIn + matchLen;
        }

        // catch remainder of string
        str += source.substring(idxOut);

        return str;
        }
        return "";
    }

    /**
     * Sanitizes the input string by replacing the illegal characters with _
     * @param input the given input string
     * @return the input string with illegal characters replaced with _ 
     */
    public static String sanitizeFilename(String input) {
        // The character class holds the characters : \ / * ? | < >. The doubled backslashes become
        // one literal backslash in the regex.
        String regularExpression = "[:\\\\/*?|<>]";
        return input.replaceAll(regularExpression, "_");
    }

    /**
     * Show the about dlg.
     * @param cxt application context
     */
    public static void showAboutDlg(Context cxt) {
        // let the common menu action handler show the dlg
        ExtMenuItemAction emia = new ExtMenuItemAction(cxt);
        emia.processAbout();
    }

    /**
     * Show a message in a dialog box.
     * @param cxt    app context
     * @param msgID  string ID for the message
     * @param finish if finish == true, finish the activity
     */
    public static void showAlertDlg(Context cxt, int msgID, boolean finish) {
        String msg = cxt.getResources().getString(msgID);
        showAlertDlg(cxt, msg, finish);
    }

    /** A dlg for showing warning messages to user.
     * @param cxt    app context
     * @param msg    message
     * @param finish if finish == true, finish the activity
     */
    public static void showAlertDlg(final Context cxt,
            String msg, final boolean finish) {
        // create an alert dialog box with message and event handlers
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        int resId = ResourceHelper.getDrawableId("cer_ic_dialog_menu_generic");
        // The icon is optional; a -1 id skips it instead of failing.
        if (resId != -1) {
            builder.setIcon(resId);
        }
        resId = ResourceHelper.getStringId("cer_app_name");
        builder.setTitle(resId);
        builder.setMessage(msg);
        resId = ResourceHelper.getStringId("cer_misc_ok");
        builder.setPositiveButton(resId, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // finish casts cxt to Activity, so a non-Activity context with finish true throws
                // ClassCastException when the button is pressed.
                if (finish) {
                    ((Activity)cxt).finish();
                }
            }
        });
        builder.show();
    }

    /**
     * A dialog displaying document properties.
     * @param cxt app context (for id lookups and inflater access)
     * @param rs current active render state
     */
    public static void showPropertiesDlg(Context cxt, RenderState rs) {
        // inflate the dialog layout
        AlertDialog dlg = new AlertDialog.Builder(cxt).create();
        LayoutInflater inflater = LayoutInflater.from(cxt);
        View layout = inflater.inflate(ResourceHelper.getLayoutId(
                "cer_properties"), null);

        // our info shouldn't get chopped off
        TableLayout prop_table = (TableLayout)layout.findViewById(
                ResourceHelper.getViewId("cer_prop_table"));
        // Column 1 is allowed to shrink so long values wrap instead of widening the dialog past
        // the screen.
        prop_table.setColumnShrinkable(1, true);

        TextView txt;
        String str;

        // title
        txt = (TextView)layout.findViewById(
                ResourceHelper.getViewId("cer_prop_title"));
        // Null metadata fields keep the layout's default text. rs.pdfRender must be non-null here.
        str = rs.pdfRender.getTitle();
        if (str != null) {
            txt.setText(str);
        }

        // author
        txt = (TextView)layout.findViewById(
                ResourceHelper.getViewId("cer_prop_author"));
        str = rs.pdfRender.getAuthor();
        if (str != null) {
            txt.setText(str);
        }

        // subject
        txt = (TextView)layout.findViewById(
                ResourceHelper.getViewId("cer_prop_subject"));
        str = rs.pdfRender.getSubject();
        if (str != null) {
            txt.setText(str);
        }

        // keywords
        txt = (TextView)layout.findViewById(
                ResourceHelper.getViewId("cer_prop_keywords"));
        str = rs.pdfRender.getKeywords();
        if (str != null) {
            txt.setText(str);
        }

        // modified date
        txt = (TextView)layout.findViewById(
                ResourceHelper.getViewId("cer_prop_modified"));
        GregorianCalendar cal = rs.pdfRender.getModDate();
        if (cal != null) {
            Date d = new Date(cal.getTimeInMillis());
            DateFormat df = DateFormat.getDateTimeInstance(
                    DateFormat.SHORT, DateFormat.MEDIUM);
            txt.setText(df.format(d));
        }

        // all done with the dlg
        dlg.setTitle(ResourceHelper.getStringId("cer_menu_properties"));
        dlg.setIcon(android.R.drawable.ic_dialog_info);
        dlg.setView(layout);
        dlg.show();
    }

    /**
     * Show the updates dlg.
     * @param cxt application context
     */
    public static void showUpdatesDlg(Context cxt) {
        // let the common menu action handler show the dlg
        ExtMenuItemAction emia = new ExtMenuItemAction(cxt);
        emia.processUpdate();
    }

    /**
     * Display a please-wait toast for page loading.
     * @param cxt for app's getResources()
     */
    public static void showWaitPageLoad(Context cxt){
        Toast toast = Toast.makeText(cxt,ResourceHelper.getStringId("cer_wait_page_load"), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    /**
     * Checks for a valid URI scheme, if necessary, update uri to ensure valid.
     * @return the uri, with a scheme added if it had none, or null for an unsupported scheme
     */
    public static String verifyURIScheme(String url) {
        String lower = url.toLowerCase();
        return (lower.startsWith("http:")
            || lower.startsWith("https:")
            || lower.startsWith("mailto:")
            || lower.startsWith("tel:"))
        ? url
        : (url.indexOf(':') == -1)
        ? (url.indexOf('@') == -1)
        ? isPhone(url)
        ? ("tel:"   + url)
        : ("http://" + url)
        : ("mailto:" + url)
        : null;
    }
    
    /**
     * Determines if the url string, even though it has no scheme, is likely a phone number.
     * @param url string to check
     * @return true if only digits, spaces, dashes, dots and parentheses are present
     */
    private static boolean isPhone(String url) {
        boolean isPhone = true;
        for (int i=0, length =url.length(); i<length; i++) {
            char c = url.charAt(i);
            // An empty string passes this test, so verifyURIScheme turns "" into "tel:".
            if (!(Character.isDigit(c) || c==' ' || c=='-' || c=='.' || c=='(' || c==')')) {
                isPhone = false;
                break;
            }
        }
        return isPhone;
    }
}
