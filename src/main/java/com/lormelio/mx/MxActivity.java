/*
 * Base class for the file-browsing screens. It reaches the application-wide engine, clipboard and
 * recent files by casting getApplication() to MxApplication, so every subclass depends on that
 * application class being in use. It builds a MIME type filter from the launching Intent, caches
 * the user's date and time formats, and puts a single file on the clipboard for copy or cut,
 * confirming with a toast. viewMode records which file presentation is active. Item selection is
 * left to subclasses through ItemSelectionListener.
 */
package com.lormelio.mx;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.qo.android.R;
import com.lormelio.mx.coverflow.CoverFlowView;
import com.lormelio.mx.engine.MimeTypeFilter;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.recentdocs.RecentFiles;

import java.text.DateFormat;
import java.util.HashSet;
import java.util.Set;

import com.lormelio.mx.engine.MxEngine;
import unnamed.ItemSelectionListener;
import unnamed.MimeTypes;
import unnamed.PopupToolbar;

/**
 * Base implementation of a MX view backing Activity.
 */
public abstract class MxActivity extends Activity implements ItemSelectionListener {
    public ListView listView;
    public CoverFlowView coverFlowView;
    /**
     * View switcher used for switching between views that have various file and folder representation. 
     */
    protected ViewSwitcher viewSwitcher;

    /**
     * Currently active view mode
     */
    protected int viewMode = 0;

    /**
     * Returns clipboard context object.
     * @return Returns clipboard context object.
     */
    protected Clipboard getClipboard() {
    	// The cast throws ClassCastException unless the application class is MxApplication;
    	// getEngine and getRecentDocs rely on the same cast.
    	MxApplication application = (MxApplication)getApplication();
    	return application.getClipboard();
    }
    
    protected PopupToolbar toolbox;

    /** The filter of a search started from this screen; cleared when the screen shows again. */
    protected MimeTypeFilter searchFilter;

    /** A result waiting to be handed back; cleared when the screen shows again. */
    protected Intent pendingResult;

    /** 
     * Creates instance of MimeTypeFilter from the type and the "filter" extra of the Intent.
     */
    protected final MimeTypeFilter getMimeTypeFilter() {
        // The Intent's MIME type, if any, seeds the set. For example, type image/png with no
        // filter extra gives a filter of just image/png.
        String actionType = getIntent().getType();
        Set<String> mimeTypes = null;

        if (actionType != null) {
            mimeTypes = new HashSet<String>();
            mimeTypes.add(actionType);
        }

        // The set is created lazily in both branches, so null rather than an empty set reaches
        // MimeTypeFilter when there is neither a type nor a filter extra.
        if (getIntent().hasExtra("filter")) {
            if (mimeTypes == null) {
                mimeTypes = new HashSet<String>();
            }

            // Editors hand the filter over as a list of extensions, other callers as an array.
            String[] filter = getIntent().getStringArrayExtra("filter");
            // The array form of the extra is read first. Only when it is absent is the same key
            // read as an ArrayList<String> and copied into an array.
            if (filter == null) {
                java.util.ArrayList<String> list = getIntent().getStringArrayListExtra("filter");
                filter = list.toArray(new String[list.size()]);
            }
            for (String tmp : filter) {
                if (tmp.equals("*")) {
                    mimeTypes.add("*/*");
                } else {
                    mimeTypes.addAll(MimeTypes.expand(tmp));
                }
            }
        }

        if (mimeTypes == null) {
            return new MimeTypeFilter(null);
        }

        return new MimeTypeFilter(mimeTypes.toArray(new String[mimeTypes.size()]));
    }

    /**
     * Returns the application's MxEngine.
     */
    public MxEngine getEngine() {
        return ((MxApplication)getApplication()).getEngine();
    }
    
    /**
     * Returns the application's manager of recently used files.
     * @return Manager of recently used files.
     */
    public RecentFiles getRecentDocs() {
        return ((MxApplication)getApplication()).getRecentDocs();
    }

    DateFormat mediumDateFormat;
    
    /**
     * Created on the first call and kept for the life of this activity, so later calls reuse a
     * format built from the user's date settings at that time.
     */
    public final DateFormat getMediumDateFormat() {
        if (mediumDateFormat == null) {
            mediumDateFormat = android.text.format.DateFormat.getMediumDateFormat(this);
        }
        return mediumDateFormat;
    }

    DateFormat timeFormat;
    
    public final DateFormat getTimeFormat() {
        if (timeFormat == null) {
            timeFormat = android.text.format.DateFormat.getTimeFormat(this);
        }
        return timeFormat;
    }

    protected final void copyFile(MxFile selectedFile) {
        Clipboard clipboard = getClipboard();
        // A copy records the file's parent URI as the source folder along with a one-element
        // array. The toast formats the count 1 into its string.
        clipboard.copy(selectedFile.getParentUri(), new MxFile[] { selectedFile });
        Toast.makeText(this, String.format(getString(R.string.toast_file_copied), 1), Toast.LENGTH_SHORT).show();
        Logger.getLogger().log("TESTPOINT: File successfully copied");
        
    }

    protected final void cutFile(MxFile selectedFile) {
        Clipboard clipboard = getClipboard();
        // Unlike copyFile, a cut passes null as the source folder.
        clipboard.cut(null, new MxFile[] { selectedFile });
        Toast.makeText(this, String.format(getString(R.string.toast_file_cut), 1), Toast.LENGTH_SHORT).show();
        Logger.getLogger().log("TESTPOINT: File successfully cut");
    }

    /**
     * Only the viewMode values 1 and 0 are tested in this class; any other value makes both checks
     * false.
     */
    protected final boolean isModeOne() {
    	return viewMode == 1;
    }
    
    protected final boolean isModeZero() {
    	return viewMode == 0;
    }
    
    /**
     * Multiplies the larger of the horizontal and vertical physical dpi by the logical density
     * factor and compares the result with DENSITY_HIGH (240). For example, xdpi 160, ydpi 150 and
     * density 1.5 give 240, so the result is true; the same dpi at density 1.0 gives 160, so the
     * result is false.
     */
    public final boolean isHighDensity() {
        Display dis = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics disMetrics = new DisplayMetrics();
        dis.getMetrics(disMetrics);
        float xDensity = disMetrics.xdpi;
        float yDensity = disMetrics.ydpi;      
        float density = disMetrics.density;
        float maxDpi = Math.max(xDensity, yDensity) * density;

        boolean returnValue = false;
        if(maxDpi >= DisplayMetrics.DENSITY_HIGH) {
            returnValue = true;
        }

        return returnValue;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        findViewById(ResourceHelper.getViewId("rootlayout"));
        super.onSaveInstanceState(outState);
    }

}
