/*
 * Walks a directory tree depth first and hands each file whose name contains any of the
 * space-separated keywords to the listener as an MxFile. Matching ignores case. A hidden entry is
 * skipped along with everything below it.
 */
package unnamed;

import com.lormelio.mx.engine.MxFile;

import java.io.File;
import java.util.regex.Pattern;

final class FileScanner
{
    private ClipboardStore storage;
    private FileListener listener;
    private String[] keywords;
    private boolean noKeywords;

    public FileScanner(final ClipboardStore storage, final String string, final FileListener listener) {
        this.keywords = null;
        this.noKeywords = false;
        this.storage = storage;
        this.listener = listener;
        this.keywords = string.split(" ");
        // An empty query counts as having no keywords, so nothing matches. String.split never
        // returns null, so only the length test decides.
        this.noKeywords = (this.keywords == null || string.length() <= 0);
    }
    
    private boolean matchesKeyword(final String input) {
        boolean matches = false;
        if (!this.noKeywords) {
            final String[] keywords = this.keywords;
            for (int length = keywords.length, i = 0; i < length; ++i) {
                // Flag 2 is case-insensitive matching, and quote makes each keyword literal text.
                // Empty parts, which doubled spaces produce, are skipped.
                if (!keywords[i].isEmpty() && Pattern.compile(Pattern.quote(keywords[i]), 2).matcher(input).find()) {
                    matches = true;
                    break;
                }
            }
        }
        return matches;
    }
    
    final void scanDirectory(final String parent, final File file) {
        if (file.isFile() || !file.isDirectory()) {
            return;
        }
        final String[] list = file.list();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length; ++i) {
            final String longFileName = list[i];
            final String path = parent + File.separatorChar + longFileName;
            final File child = new File(path);
            if (!child.isHidden()) {
                if (child.isFile() && this.matchesKeyword(longFileName)) {
                    this.listener.onFileFound(new MxFile(child));
                }
                // Recursion is also called for files, which return at once because they are not
                // directories.
                this.scanDirectory(path, child);
            }
        }
    }
}
