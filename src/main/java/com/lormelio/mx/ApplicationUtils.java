/*
 * Static helpers for passing a file-system name through an intent and for shaping file names.
 */
package com.lormelio.mx;

import android.content.Context;
import android.content.Intent;

import com.lormelio.mx.engine.FileSystemInfo;

import unnamed.MimeTypes;

public class ApplicationUtils
{
    private static final String[] forbiddenFNames = { "CON", "PRN", "AUX","NUL", "COM1",
        "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9", "LPT1", "LPT2",
        "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9" };
    
    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private ApplicationUtils()
    {
        throw new AssertionError();
    }

    public static void putFileSystemName(FileSystemInfo fileSystem, Intent intentWithNull)
    {
        // Exactly one of the two extras is left on the intent: a resource id of zero or more wins,
        // otherwise the plain name is stored; getFileListName reads them back, checking the id
        // first.
        if (fileSystem.m_nameResId >=0 )
        {
            intentWithNull.putExtra("name_id", fileSystem.m_nameResId);
            intentWithNull.removeExtra("name");
        } 
        else
        {
            intentWithNull.putExtra("name", fileSystem.m_name);
            intentWithNull.removeExtra("name_id");
        }
    }
    
    public static String getFileListName(Intent intentWithNull, Context context)
    {
        if (intentWithNull.hasExtra("name_id"))
        {
            return context.getString(intentWithNull.getIntExtra("name_id", -1));
        }
        else if (intentWithNull.hasExtra("name"))
        {
            return intentWithNull.getStringExtra("name");
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Cuts at the last dot: 'a.tar.gz' gives 'a.tar', '.profile' gives an empty string, and a name
     * without a dot is returned as is.
     */
    public static String getFilenameWithoutExtension(String filename)
    {
        int indexOfDot = filename.lastIndexOf(".");
        if (indexOfDot != -1)
        {
            return filename.substring(0, indexOfDot);
        }
        else
        {
            return filename;
        }
    }
    
    public static String getNormalizedFileName(String filename, String applicationName)
    {
        String fileNameMimeType = MimeTypes.getMimeType(filename);
        // The name is kept when its MIME type matches; otherwise the part before the last dot gets
        // the extension for applicationName, e.g. 'report.txt' becomes 'report.pdf' if that
        // extension is 'pdf'.
        if (MimeTypes.isSameMimeType(applicationName, fileNameMimeType))
        {
            return filename;
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            int indexOfPoint = filename.lastIndexOf('.');
            if (indexOfPoint >= 0)
            {
                sb.append(filename.substring(0, indexOfPoint));
            }
            else
            {
                sb.append(filename);
            }
            String ext = MimeTypes.getExtensionFromMimeType(applicationName);
            // An empty extension adds no dot, leaving just the base name.
            sb.append(ext.length() > 0 ? "." + ext : ext);
            return sb.toString();
        }
    }

    public static boolean  isForbiddenWindowsName(String fName) {
        // Whole-name, case-insensitive match: 'com1' is forbidden, 'con.txt' is not.
        for (String forbiddenName : forbiddenFNames) {
            if (fName.equalsIgnoreCase(forbiddenName)) {
                return true;
            }
        }
        return false;
    }
}
