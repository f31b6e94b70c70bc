/*
 * Chooses the activity class that opens a MIME type. Any viewer other than the presentation one
 * passes straight through. For a presentation, it asks the registry about four numbered slot
 * names. Failing that, it reuses a slot a registered document already holds, and failing that it
 * returns the plain viewer.
 */
package unnamed;

/**
 * The activity that opens a document of a MIME type: the dispatcher's choice of editor. A
 * presentation gets the first of the four presentation slots (mdv/Quickpoint1..4) that shows no
 * document; with all four in use, the slot of the presentation opened first, which the switcher
 * then hands on.
 */
public final class MimeTypeMapper {

    public String mapMimeType(String mimeType) {
        String viewer = DocumentManager.getViewerClass(mimeType);
        if (!"com.qo.android.quickpoint.Quickpoint".equals(viewer)) {
            return viewer;
        }
        DocumentRegistry registry = DocumentRegistryFactory.getInstance();
        // Slots are probed 1 to 4 in order, so with slots 1 and 2 holding documents the result is
        // the slot 3 name.
        for (int slot = 1; slot <= 4; slot++) {
            String name = "com.qo.android.quickpoint.mdv.Quickpoint" + slot;
            if (registry.findDocument(name) == null) {
                return name;
            }
        }
        // The first registered document, in registry.documents order, whose recorded activity is a
        // slot name decides the result.
        for (Object document : registry.documents) {
            String name = (String) registry.documentActivities.get(document);
            if (name != null && name.startsWith("com.qo.android.quickpoint.mdv.Quickpoint")) {
                return name;
            }
        }
        // Reached only when no registered document records a slot activity.
        return viewer;
    }
}
