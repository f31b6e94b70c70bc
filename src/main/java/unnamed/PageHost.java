package unnamed;

import com.qo.android.quickword.PageControl;

/**
 * Host of a page control.
 */
public interface PageHost {

    /** returns the page control **/
    public PageControl getPageControl();

    /** returns the document view **/
    public EditorHost getDocumentView();

    /** returns the current page number **/
    public int getPageIndex();

    /** returns the count of all pages **/
    public int getPageCount();

    /**
     * Whether the page is locked.
     */
    public boolean isLocked();

    /** returns the current zooming value **/
    public float getScale();

}
