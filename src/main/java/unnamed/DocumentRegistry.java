/*
 * Tracks open documents by URI string: a list in opening order, and a map from each URI to the
 * class name of the activity showing it.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The open documents, in the order they were opened, and the activity that shows each one. An
 * activity shows one document at a time.
 */
public final class DocumentRegistry {

    public final List documents = new ArrayList();
    public final Map documentActivities = new HashMap();

    /**
     * The activity that shows the document; for a document not open yet, the one of its type.
     */
    public String getActivityName(String uri) {
        String name = (String) documentActivities.get(uri);
        if (name == null && uri != null) {
            // For an unknown URI the name comes from the type guessed from its path's extension,
            // and it may still be null.
            name = DocumentManager.getViewerClass(MimeUtils.getMimeType(Uri.parse(uri).getPath()));
        }
        return name;
    }

    /**
     * The document that the activity shows now, or null.
     */
    public String findDocument(String activityName) {
        // A linear scan that returns the first matching entry. HashMap order is unspecified, so
        // this relies on each activity showing only one document.
        for (Iterator i = documentActivities.entrySet().iterator(); i.hasNext();) {
            Entry entry = (Entry) i.next();
            if (entry.getValue() != null && entry.getValue().equals(activityName)) {
                return (String) entry.getKey();
            }
        }
        return null;
    }
}
