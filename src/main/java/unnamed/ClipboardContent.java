/*
 * Keeps the word editor's copy between a copy and a paste. A copy runs clear, then add once for
 * each paragraph key, optionally markParagraphEnd, then commit. commit looks the keys up in
 * ObjectCache, copies the paragraphs, appends an empty paragraph for a trailing break, and
 * serializes the list to bytes together with the session that made it. load deserializes those
 * bytes into fresh cached copies for getParagraph and sets dropNumbering when the current session
 * differs. release drops the stored bytes and both lists.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XCharacterProperties;
import org.apache.poi.xwpf.usermodel.XParagraph;

import com.qo.android.quickword.editors.MVBaseEditor;

/**
 * The word editor's clipboard. A copy names its paragraphs by their keys in the object cache
 * (add), then commit stores copies of them; load reads the stored paragraphs back for a paste.
 */
public final class ClipboardContent {

    /** Set while a copy is being gathered. */
    public boolean pending;
    /** Set by load when the paragraphs were copied in another session: their list numbering means nothing here. */
    public boolean dropNumbering;

    /**
     * Cache keys of the paragraphs being copied, in copy order; commit resolves them.
     */
    private final List keys = new ArrayList();
    private boolean paragraphEnd;
    private byte[] stored;
    /**
     * The ObjectCache owner at commit time; load compares it with the current owner by identity.
     */
    private AppState storedSession;
    private final List paragraphs = new ArrayList();

    /** Begins a copy. */
    public final void clear() {
        keys.clear();
        paragraphEnd = false;
        pending = true;
    }

    /** Adds the paragraph kept under the key to the copy. */
    public final void add(int key) {
        keys.add(Integer.valueOf(key));
    }

    /** The copy ends with a whole paragraph: a paste ends with a paragraph break. */
    public final void markParagraphEnd() {
        paragraphEnd = true;
    }

    /** Stores the copy. */
    public final void commit() throws IOException {
        ArrayList copied = new ArrayList();
        for (int i = 0; i < keys.size(); i++) {
            XParagraph paragraph = (XParagraph) ObjectCache.instance.get(keys.get(i));
            // A key whose paragraph is no longer in the cache is skipped without error.
            if (paragraph != null) {
                copied.add(MVBaseEditor.copyParagraph(paragraph));
            }
        }
        if (paragraphEnd) {
            // An empty paragraph stands for the break, so copying one whole paragraph stores two
            // entries.
            copied.add(new XParagraph());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(copied);
        out.close();
        // Stored as serialized bytes rather than object references, so later edits to the source
        // paragraphs do not change what gets pasted.
        stored = bytes.toByteArray();
        storedSession = ObjectCache.getOwner();
        pending = false;
    }

    /** Whether no copy is being gathered. */
    public final boolean isReady() {
        return !pending;
    }

    /** Stores the copy being gathered. */
    public final void relayout() {
        try {
            commit();
        } catch (IOException e) {
            // A failed store still ends the pending state and leaves any earlier stored copy in
            // place.
            pending = false;
        }
    }

    /** Whether a copy is stored. */
    public final boolean hasContent() {
        return stored != null;
    }

    public final boolean isEmpty() {
        return stored == null;
    }

    /**
     * Reads the stored paragraphs for a paste, each a new paragraph. The copied paragraphs keep
     * their own formatting; the current formatting (defaults) is what text typed next takes.
     */
    public final void load(XCharacterProperties defaults) throws IOException {
        paragraphs.clear();
        // With nothing stored, the paragraph list stays empty and dropNumbering keeps its previous
        // value.
        if (stored == null) {
            return;
        }
        List read;
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(stored));
        try {
            // A ClassNotFoundException is rethrown as an IOException, so callers handle a single
            // exception type.
            read = (List) in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
        for (int i = 0; i < read.size(); i++) {
            // Every load makes fresh copies, so pasting twice never inserts the same paragraph
            // objects twice.
            XParagraph paragraph = MVBaseEditor.copyParagraph((XParagraph) read.get(i));
            paragraph.keepInCache();
            paragraphs.add(paragraph);
        }
        dropNumbering = storedSession != ObjectCache.getOwner();
    }

    public final int getParagraphCount() {
        return paragraphs.size();
    }

    public final XParagraph getParagraph(int index) {
        return (XParagraph) paragraphs.get(index);
    }

    /** Frees the stored copy. */
    public final void release() {
        // Clears the keys too, but leaves pending as it is, so a copy still being gathered stays
        // pending.
        stored = null;
        paragraphs.clear();
        keys.clear();
    }
}
