/*
 * Orders MxFile objects by name with a Collator for the default locale, so names sort by locale
 * rules rather than by raw character codes; one lazily created instance is shared.
 */
package unnamed;

import com.lormelio.mx.engine.MxFile;

import java.text.Collator;

public final class FileNameComparator
{
    private static FileNameComparator instance;
    Collator collator;
    
    private FileNameComparator() {
        this.collator = Collator.getInstance();
    }
    
    /**
     * Synchronized so concurrent first calls create only one instance; later calls return that
     * same instance.
     */
    public static synchronized FileNameComparator getInstance() {
        if (FileNameComparator.instance == null) {
            FileNameComparator.instance = new FileNameComparator();
        }
        return FileNameComparator.instance;
    }
    
    public final int compare(final MxFile mxFile, final MxFile mxFile2) {
        return this.collator.compare(mxFile.getName(), mxFile2.getName());
    }
}
