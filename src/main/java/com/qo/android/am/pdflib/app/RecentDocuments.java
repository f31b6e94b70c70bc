package com.qo.android.am.pdflib.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Pattern;

import net.iharder.Base64;

/** A utility class for managing an application's recent documents list. */
public class RecentDocuments {
    /**
     * Add an entry to the recent documents list.
     * @param cxt app context (for getting SharedPreferences)
     * @param rdi info object
     */
    public static void add(Context cxt, RecentDocumentInfo rdi) {
        // load the recent documents list
        Vector docList = load(cxt);

        // prune any existing revision from the list
        RecentDocumentInfo doc = find(docList, rdi.pathName);
        // Lookup ignores case, so an entry whose path differs only in letter case is replaced
        // rather than duplicated.
        if (doc != null) {
            docList.remove(doc);
        }

        // ensure doc is at top of the list
        docList.insertElementAt(rdi, 0);

        // ensure doc list numItems is correct
        int numDocs = Prefs.getNumRecentDocs(cxt);
        // Only one entry is dropped per call. Adding one item to a list already at the limit
        // leaves it at the limit. If the configured count was lowered, the list shrinks by just
        // one per add.
        if (docList.size() > numDocs) {
            // The last element is the oldest, because new entries are always inserted at index 0.
            docList.removeElementAt(docList.size() - 1);
        }

        // save the recent documents list
        save(cxt, docList);
    }

    /**
     * Clear the recent documents list.
     * @param cxt app context (for getting SharedPreferences)
     */
    public static void clear(Context cxt) {
        SharedPreferences settings = Prefs.getSharedPreferences(cxt);
        SharedPreferences.Editor editor = settings.edit();

        // remove all documents one by one
        int i = 1;
        // Keys are numbered from 1 with no gaps. The scan stops at the first missing number, so
        // any key beyond a gap is left in place.
        String key = "cer_recent_doc_info_" + i;
        while (settings.contains(key)) {
            editor.remove(key);
            key = "cer_recent_doc_info_" + (++i);
        }
        editor.commit();
    }

    /**
     * Find a recently viewed document.
     * @param cxt app context (for getting SharedPreferences)
     * @param pathName full pathname of the document
     * @return info details of the found doc or null if not found
     */
    public static RecentDocumentInfo find(Context cxt, String pathName) {
        // Each call reloads and reparses every stored entry; callers needing several lookups
        // should load once.
        return find(load(cxt), pathName);
    }

    /**
     * Find a recently viewed document.
     * @param docList list of recently viewed documents
     * @param pathName full pathname of the document
     * @return info details of the found doc or null if not found
     */
    private static RecentDocumentInfo find(Vector docList, String pathName) {
        // Returns the first match in list order, which is the most recently added of any
        // case-variant duplicates.
        for (Enumeration e = docList.elements(); e.hasMoreElements();) {
            RecentDocumentInfo doc = (RecentDocumentInfo)e.nextElement();
            if (doc.pathName.equalsIgnoreCase(pathName)) {
                return doc;
            }
        }
        return null;
    }

    /**
     * Returns an array containing files from the recent documents list.
     * @param cxt app context (for getting SharedPreferences)
     * @return array of files
     */
    public static File[] getFiles(Context cxt) {
        // load the array of recent documents
        Vector docList = load(cxt);

        // iterate thru the list, building an array of File objects
        File[] fileArray = new File[docList.size()];
        int i = 0;
        // The index advances with the enumeration, so the array keeps the list order, newest
        // first.
        for (Enumeration e = docList.elements(); e.hasMoreElements(); i++) {
            RecentDocumentInfo doc = (RecentDocumentInfo)e.nextElement();
            fileArray[i] = new File(doc.pathName);
        }

        return fileArray;
    }

    /**
     * Load list of recently viewed documents.
     * @param cxt app context (for getting SharedPreferences)
     * @return a Vector containing recent documents
     */
    public static Vector load(Context cxt) {
        // An empty Vector is returned when no key "cer_recent_doc_info_1" exists.
        Vector list = new Vector();

        // get the preferences object
        SharedPreferences settings = Prefs.getSharedPreferences(cxt);

        // iterate through the preferences building the recent document list
        int i = 1;
        String key = "cer_recent_doc_info_" + i;
        // Keys must run contiguously from 1, which save() guarantees by numbering from 1 in list
        // order.
        while (settings.contains(key)) {
            // add document to recent document list
            RecentDocumentInfo doc = new RecentDocumentInfo(settings.getString(
                    key, ""));
            list.add(doc);

            // get next preference key
            key = "cer_recent_doc_info_" + (++i);
        }
        return list;
    }

    /**
     * Remove the named document from the recent documents list.
     * @param cxt app context (for getting SharedPreferences)
     * @param pathName full pathname of the document
     */
    public static void remove(Context cxt, String pathName) {
        // load the recent documents list
        Vector docList = load(cxt);

        // prune an existing revision from the list
        RecentDocumentInfo doc = find(docList, pathName);
        // Clearing first matters because save() only writes keys 1..n. Without it, the old
        // highest-numbered key would remain and reappear as a stale duplicate on the next load.
        if (doc != null) {
            // clear saved preferences
            clear(cxt);

            // remove the doc from the list
            docList.remove(doc);

            // save the recent documents list
            save(cxt, docList);
        }
    }

    /**
     * Rename a document in the recent documents list.
     * @param cxt app context (for getting SharedPreferences)
     * @param oldPathName existing full pathname of the document
     * @param newPathName new full pathname of the document
     */
    public static void rename(Context cxt, String oldPathName,
            String newPathName) {
        // load the recent documents list
        Vector docList = load(cxt);

        // find the existing entry in the list
        RecentDocumentInfo doc = find(docList, oldPathName);
        // Only the path changes; the entry keeps its list position and saved view state. A rename
        // to a path already in the list leaves two entries with the same path.
        if (doc != null) {
            // change its name
            doc.pathName = newPathName;

            // save the recent documents list
            save(cxt, docList);
        }
    }

    /**
     * Save list of recently viewed documents.
     * @param cxt app context (for getting SharedPreferences)
     * @param docList recently viewed document list
     */
    private static void save(Context cxt, Vector docList) {
        // get the preferences object
        SharedPreferences settings = Prefs.getSharedPreferences(cxt);
        SharedPreferences.Editor editor = settings.edit();

        // iterate through the document list adding preference parameters
        int i = 1;
        // Keys above the list size are not removed here, so a shorter list must be preceded by
        // clear().
        for (Enumeration e = docList.elements(); e.hasMoreElements(); i++) {
            RecentDocumentInfo doc = (RecentDocumentInfo)e.nextElement();
            String key = "cer_recent_doc_info_" + i;
            // Each entry is stored as the pipe-separated form produced by
            // RecentDocumentInfo.toString().
            editor.putString(key, doc.toString());
        }
        editor.commit();
    }

    /** Recently viewed document info. */
    public static final class RecentDocumentInfo {
        /** Name of the document including full path. */
        public String pathName;

        /** Last read page. */
        public int pageNum;

        /** Reading mode. */
        public boolean readMode;

        /** Last active mode zoom level. */
        public int viewLevel;

        /** Starting line location for reading mode. */
        public int startLineLoc;

        /** Last horizontal scroll position. */
        public int xScroll;

        /** Last vertical scroll position. */
        public int yScroll;

        /** Rotation state. */
        public int rotation;

        /** Default constuctor. */
        public RecentDocumentInfo() { }

        /**
         * Construct from string (parsed from preferences parameter).
         * @param s string to parse for recent document info
         */
        public RecentDocumentInfo(String s) {
            // split parms into tokens
            String[] parms = Pattern.compile("[|]").split(s);

            // load parms from list
            pathName = "";
            // A decode failure leaves pathName as the empty string rather than aborting the parse.
            try {
                // The path is encoded, so a '|' inside it cannot break the split.
                byte[] bytes = Base64.decode(parms[0], 16);
                pathName = new String(bytes);
            } catch (IOException e) {
                // ignore errors
            }
            // Fields 1 to 6 are required. A shorter or non-numeric string throws
            // ArrayIndexOutOfBounds or NumberFormatException out of the constructor, and so out of
            // load().
            pageNum = Integer.parseInt(parms[1]);
            readMode = Boolean.parseBoolean(parms[2]);
            viewLevel = Integer.parseInt(parms[3]);
            startLineLoc = Integer.parseInt(parms[4]);
            xScroll = Integer.parseInt(parms[5]);
            yScroll = Integer.parseInt(parms[6]);

            // read rotation state, if present
            if (parms.length > 7) {
                // Strings with only seven fields are still accepted; rotation then stays 0.
                rotation = Integer.parseInt(parms[7]);
            }
        }

        /**
         * Stringify values (for saving to persistent storage).
         * @return string representation of parameters
         */
        @Override
        public final String toString() {
            String s = "";
            try {
                // The option value 16 must match the one used by decode in the string constructor.
                // getBytes() and new String(bytes) both use the platform default charset.
                s = Base64.encodeBytes(pathName.getBytes(), 16);
            } catch (IOException e) {
                // ignore errors
            }
            // Field order must match the indices read in the string constructor: path, page,
            // readMode, viewLevel, startLineLoc, xScroll, yScroll, rotation.
            s += "|" + pageNum;
            s += "|" + readMode;
            s += "|" + viewLevel;
            s += "|" + startLineLoc;
            s += "|" + xScroll;
            s += "|" + yScroll;
            s += "|" + rotation;
            return s;
        }
    }
}
