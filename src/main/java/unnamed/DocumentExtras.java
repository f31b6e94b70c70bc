/*
 * Carries the two OLE property sets of a binary document as plain public fields with no logic, so
 * that an exporter can write them back.
 */
package unnamed;

import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.SummaryInformation;

/**
 * What a binary document carries beside its text (title, author and the other summary
 * properties), kept from the file that was read so that a save writes it again.
 */
public final class DocumentExtras {

    public SummaryInformation summary;
    public DocumentSummaryInformation documentSummary;
}
