package unnamed;

import android.content.Context;

import com.qo.android.quickword.PageControl;

/**
 * Host of a page control.
 */
public interface PageHost {

    /** returns the page control **/
    public PageControl getPageControl();

    /** returns the document view **/
    public EditorHost getEditorHost();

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

    /** the width the pages are laid out in **/
    public int getPageWidth();

    /** shows the page **/
    public void setCurrentPage(int page);

    /** the width of the view less its padding **/
    public int getAvailableWidth();

    /** the chars of the document **/
    public int getCharCount();

    /** a popup of commands over the document **/
    public ActionPopup createActionPopup(Context context, ActionPopupListener listener);

}
