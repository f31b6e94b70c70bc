package com.qo.android.printing;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * <p>
 * Print service used by the Lormelio SDK. To use Lormelio SDK printing capabilities, you must instantiate a class that implements this
 * interface and pass it to the Lormelio SDK.
 * </p>
 */
public interface IPrintable
{
    /**
     * Returns how many pages does the document has.
     * 
     * @return A positive number, indicating the page count.
     */
    int getPageCount();
    
    /**
     * Returns a thumbnail to be used as a preview before printing.
     * 
     * @param pageNumber The zero-based number for the page to be previewed.
     * @param dimensions The dimensions constraint for the bitmap to be generated.
     * @pre Indicates only the width of the {@code Rect} object to be used for rendering. The dimensions of the image cannot exceed the
     *      indicated dimensions.
     * @return A bitmap containing the indicated page represented in the indicated dimension. The image size must not exceed the indicated
     *         size.
     */
    Bitmap getPagePreview(int pageNumber, Rect dimensions);
    
    /**
     * Prepares the documents for printing. Optionally, it will ensure the argument limitations.
     * 
     * @pre The arguments cannot be zero based or negative.
     * @param pageStart Start of the indicated range.
     * @param pageEnd End of the indicated range.
     */
    void startPrinting(int pageStart, int pageEnd);
    
    /**
     * Provides the current binary row for the PRN command. The method must fill the provided array with the current binary row raster for the
     * page to be printed.
     * 
     * @param printerRow the binary row.
     */
    void getRowRaster(byte[] printerRow);
    
    /**
     * Ends the job begun by startPrinting; getRowRaster is only meaningful between the two calls.
     */
    void stopPrinting();
    
    /** The height of the stripe to be used for printing. */
    int STRIPE_HEIGHT = 20;
}
