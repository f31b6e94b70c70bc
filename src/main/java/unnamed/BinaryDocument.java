/*
 * The three constructors funnel into the one that takes a CompoundFileSystem: a ByteBuffer becomes
 * a stream, and a stream is read into a compound file, with that stream kept so closeSource can
 * close it later. The main constructor parses the document, turning any RuntimeException into an
 * IOException, and copies its pictures and summary information into contentModel and extras.
 * writeEntries then appends picture bytes to a stream and keeps a running offset, so repeated
 * calls continue where the last one stopped.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.model.StyleDescription;
import org.apache.poi.hwpf.usermodel.CharacterProperties;
import org.apache.poi.hwpf.usermodel.Picture;

/**
 * A binary word document (.doc, Word 97 and later): its compound file and the document read from
 * it (by Apache POI), with the pictures it holds and what a save must carry over.
 */
public final class BinaryDocument {

    /** The language of the document. */
    public final class FileInfo {
        public final int getLanguageId() {
            // FileInfo is an inner (non-static) class, so it reads the enclosing object's parsed
            // document on every call.
            return document.getFileInformationBlock().getFibBase().getLid();
        }
    }

    /** The styles of the document. */
    public final class StyleSheet {
        public final Style getStyle(int index) {
            // A new Style wrapper is built on each call; nothing is cached.
            return new Style(document.getStyleSheet().getStyleDescription(index));
        }
    }

    /** One style. */
    public static final class Style {
        private final StyleDescription description;

        Style(StyleDescription description) {
            this.description = description;
        }

        public final StyleCharacters getCharacterProperties() {
            // A null description gives a StyleCharacters with a null chp, which setFontIndex then
            // ignores.
            return new StyleCharacters(description != null ? description.getCHP() : null);
        }
    }

    /** The character formatting of a style: what its text inherits. */
    public static final class StyleCharacters {
        private final CharacterProperties chp;

        StyleCharacters(CharacterProperties chp) {
            this.chp = chp;
        }

        /** Sets the font of the style's text by its index in the font table; a negative index is none. */
        public final void setFontIndex(short index) {
            if (chp != null && index >= 0) {
                // The same index goes into both the ASCII and the other-script font slots, so all
                // of the style's text uses the one font.
                chp.setFtcAscii(index);
                chp.setFtcOther(index);
            }
        }
    }

    /** The embedded entries (pictures) of the document. */
    public static final class ContentModel {
        /**
         * A raw list of POI Picture objects, filled by the constructor in picture table order;
         * writeEntries casts its items to Picture.
         */
        public final List entries = new ArrayList();

        public final List getEntries() {
            return entries;
        }
    }

    /** Document-wide properties: the creation time, as a DTTM. */
    public static final class DocumentProperties {
        public int creationTime;

        public final void setCreationTime(int dttm) {
            creationTime = dttm;
        }
    }

    /** Summary properties to write: the date, null for none. */
    public static final class SummaryInfo {
        /**
         * It starts as the time this object was created.
         */
        public Date date = new Date();

        public final void setDate(Date date) {
            this.date = date;
        }
    }

    public final FileInfo fileInfo = new FileInfo();
    public final ContentModel contentModel = new ContentModel();
    public final DocumentProperties documentProperties = new DocumentProperties();
    public DocumentExtras extras = new DocumentExtras();
    /** The file the embedded entries are copied to. */
    public File dataFile;
    /** Where the next entry goes in the data file. */
    public int writeOffset;
    /** The index of the last entry written, -1 before the first. */
    public int lastEntry = -1;
    /** Offset and length of each written entry in the data file. */
    public final List entryOffsets = new ArrayList();

    private final CompoundFileSystem fileSystem;
    private final HWPFDocument document;
    private final String tempPath;
    private final SummaryInfo summaryInfo = new SummaryInfo();
    private InputStream source;

    public BinaryDocument(ByteBuffer buffer, String tempPath) throws IOException {
        // Only bytes 0 to limit of the backing array are read, so the buffer must have an
        // accessible array.
        this(new ByteArrayInputStream(buffer.array(), 0, buffer.limit()), tempPath);
    }

    public BinaryDocument(InputStream in, String tempPath) throws IOException {
        this(read(in), tempPath);
        // If reading fails, the constructor throws before this line, so the caller still owns the
        // stream and must close it.
        source = in;
    }

    public BinaryDocument(CompoundFileSystem fileSystem, String tempPath) throws IOException {
        this.fileSystem = fileSystem;
        this.tempPath = tempPath;
        // Any RuntimeException while parsing becomes an IOException, so callers handle a file that
        // is not a word document as one checked failure.
        try {
            document = new HWPFDocument(fileSystem.getFileSystem());
        } catch (RuntimeException e) {
            throw new IOException("not a word document", e);
        }
        // This only names the file under tempPath; nothing is created here.
        dataFile = new File(tempPath, "pictures");
        contentModel.entries.addAll(document.getPicturesTable().getAllPictures());
        extras.summary = document.getSummaryInformation();
        extras.documentSummary = document.getDocumentSummaryInformation();
    }

    private static CompoundFileSystem read(InputStream in) throws IOException {
        try {
            return new CompoundFileSystem(in);
        } catch (RuntimeException e) {
            throw new IOException("not a compound file", e);
        }
    }

    /** A time as a DTTM: minutes, hours, day, month, years since 1900 and weekday in one int. */
    public static int toDttm(java.util.Calendar time) {
        // Calendar months start at 0 and weekdays at Sunday = 1, hence the +1 and -1. Example:
        // 14:30 fills the low 11 bits with 30 | 14 << 6 = 926. Years since 1900 get bits 20 to 28,
        // so they must stay below 512. Friday and Saturday (weekday 5 and 6) set bit 31, so the
        // int is negative for them.
        return time.get(java.util.Calendar.MINUTE)
                | time.get(java.util.Calendar.HOUR_OF_DAY) << 6
                | time.get(java.util.Calendar.DAY_OF_MONTH) << 11
                | (time.get(java.util.Calendar.MONTH) + 1) << 16
                | (time.get(java.util.Calendar.YEAR) - 1900) << 20
                | (time.get(java.util.Calendar.DAY_OF_WEEK) - 1) << 29;
    }

    public final HWPFDocument getDocument() {
        return document;
    }

    public final String getTempPath() {
        return tempPath;
    }

    public final StyleSheet getStyleSheet() {
        return new StyleSheet();
    }

    /** The index of the font in the font table, -1 when the table has no such font. */
    public final int getFontIndex(String name) {
        // A linear, case-insensitive search; the first matching index wins.
        org.apache.poi.hwpf.model.FontTable fonts = document.getFontTable();
        for (int i = 0; i < fonts.getStringCount(); i++) {
            if (name.equalsIgnoreCase(fonts.getMainFont(i))) {
                return i;
            }
        }
        return -1;
    }

    public final CompoundFileSystem getFileSystem() {
        return fileSystem;
    }

    public final SummaryInfo getSummaryInfo() {
        return summaryInfo;
    }

    /** Writes the entries (pictures) one after another, from writeOffset on, recording where each went. */
    public final void writeEntries(List entries, Object previous, OutputStream out) throws IOException {
        // Example: pictures of 100 and 50 bytes written from offset 0 record [0, 100] and [100,
        // 50], leave writeOffset at 150 and set lastEntry to 1. lastEntry is the index within this
        // call's list, not a running count.
        for (int i = 0; i < entries.size(); i++) {
            byte[] content = ((Picture) entries.get(i)).getContent();
            out.write(content);
            entryOffsets.add(new int[] {writeOffset, content.length});
            writeOffset += content.length;
            lastEntry = i;
        }
    }

    /** Closes the stream the document was read from. */
    public final void closeSource() throws IOException {
        // Setting source to null makes a second call do nothing; documents built from a compound
        // file or a buffer never have a source.
        if (source != null) {
            source.close();
            source = null;
        }
    }
}
