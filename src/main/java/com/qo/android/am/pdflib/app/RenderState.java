package com.qo.android.am.pdflib.app;

import android.net.Uri;

import com.qo.android.am.pdflib.pdf.CpdfRender;
import com.qo.android.am.pdflib.render.RenderContext;
import com.qo.android.am.pdflib.render.XYPoint;

import java.io.File;

/** Publicly accessible render state. */
public class RenderState {
    /** Current document location information. */
    public Location location;

    /** Render context. */
    public RenderContext rc;

    /** PDF renderer. */
    public CpdfRender pdfRender;

    /** Path to doc file. */
    public String pathName;

    /** PDF handler. */
    public PDFHandler ph;

    /** Temporary file used for loading the document. */
    public File tempFile;

    /** URI for accessing document. */
    public Uri uri;

    /** Title of document being viewed. */
    public String docTitle;

    /** Password used to access document. */
    public String password;

    /** Document loaded flag. */
    public boolean docLoaded;
    
    /** Document processing request is placed, but not fully processed yet */
    public boolean docPending;

    /** Document encountered an error while loading. */
    public boolean docError;
    
    /** Document cancelled flag. */
    public boolean docCancelled;

    /** Page links have been parsed. */
    public boolean pageLinkified;

    /** Page has been optimized. */
    public boolean pageOptimized;

    /** Page has been completely blocked. */
    public boolean pageBlocked;

    /** Page processing has finished. */
    public boolean pageFinished;

    /** Page number being viewed. */
    public int pageNum;

    /** Document zoom level (0=fitting level). */
    public int zoomLevel;

    /**
     * Set to 2 by the constructor.
     */
    public int alignment;

    /** Layouts indicator. */
    public int layout;

    /** Reading mode state flag. */
    public boolean readMode;

    /** Vertical scrollbar state. */
    public boolean vertScroll;

    /** Horizontal scrollbar state. */
    public boolean horzScroll;

    /** View reference loc. This is used to control scrolling. */
    public XYPoint scroll;

    /** View rotation state. */
    public int rotation;

    /** Current reading level for reading mode. */
    public int readingLevel;

    /** All supported zooming levels. */
    public int zoomLevels[];

    /** Reading ratios for reading mode. */
    public int readingLevels[];

    /** Page link rectangles have been computed. */
    public boolean pageLinkRected;

    /** Does the device support long press selections. */
    public boolean supportsLongPressSelections;

    /** Does the device support resizable selections. */
    public boolean supportsResizableSelections;

    /** Does the device support TTS. */
    public boolean supportsTTS;
    
    /**
     * The supports* flags below are fixed at construction from the constructor arguments.
     */
    public boolean supportsCustomTitle;
    public boolean supportsIndeterminateProgress;
    public boolean supportsProgressBar;
    public boolean supportsProtectedDocuments;
    public boolean supportsRecentDocuments;
    
    /**
     * Constructor for public render state.
     * @param layout layout flags
     */
    public RenderState(int layout,
        boolean supportsCustomTitle,
        boolean supportsIndeterminateProgress,
        boolean supportsProgressBar,
        boolean supportsProtectedDocuments,
        boolean supportsRecentDocuments)
    {
        // Location is created eagerly so it is never null after construction.
        location = new Location();

        this.layout = layout;
        
        this.supportsCustomTitle = supportsCustomTitle;
        this.supportsIndeterminateProgress = supportsIndeterminateProgress;
        this.supportsProgressBar = supportsProgressBar;
        this.supportsProtectedDocuments = supportsProtectedDocuments;
        this.supportsRecentDocuments = supportsRecentDocuments;

        // setup the document / page viewer
        zoomLevel = 0;
        readMode = false;
        scroll = new XYPoint();
        rotation = 0;
        alignment = 2;

        // Levels are stored as percent times 100, e.g. 25 * 100 = 2500 for 25%.
        readingLevels = new int[]
            { 25 *100, 33 *100, 40 *100, 50 *100, 66 *100, 75 *100, 90 *100,
            100 * 100, 125 * 100, 150 * 100, 200 * 100, 300 * 100, 400 * 100 };

        // Entry 0 is the fitting level, matching zoomLevel 0, so indices here are one above those
        // in readingLevels.
        zoomLevels = new int[]
            { 0, 25 *100, 33 *100, 40 *100, 50 *100, 66 *100, 75 *100, 90 *100,
            100 * 100, 125 * 100, 150 * 100, 200 * 100, 300 * 100, 400 * 100 };

        // a single-page layout limits the zoom range
        if ((this.layout & RenderContext.LAYOUT_SINGLEPAGE) == RenderContext.LAYOUT_SINGLEPAGE) {
            // Same list without the 200%, 300% and 400% entries, so the highest level is 150 *
            // 100.
            zoomLevels = new int[] {
                0, 25 *100, 33 *100, 40 *100, 50 *100, 66 *100, 75 *100,
                90 *100, 100 * 100, 125 * 100, 150 * 100 };
        }

        // default reading level is taken from the middle of the list
        readingLevel = readingLevels[(readingLevels.length + 1)/2];
    }

    /**
     * Get the number of pages in the document.
     * @return zero if no renderer is available
     */
    public int getNumPages() {
        // Returns 0 until a renderer is attached.
        return pdfRender != null ? pdfRender.getCachedNumPages() : 0;
    }
}
