/*
 * A document adapter that builds no content: added tables and spans are ignored and document info
 * is null. Its only real work is passing a store-block helper to the UI view and tearing down.
 * destroy runs cleanup while contentSpan and uiViewInterface are still set, clears both, and
 * removes the UI handler last.
 */
package com.qo.android.quickword;

import java.util.HashMap;
import java.util.regex.Pattern;

import unnamed.ContentSpan;
import unnamed.DocumentInfo;
import unnamed.Table;
import unnamed.StoreBlockHelper;
import unnamed.DocumentAdapter;
import unnamed.Span;

public class MVDocAdapter extends DocumentAdapter
{

    /**
     * The leading lookahead also rejects a match that starts with two or more hyphens. The
     * trailing lookbehind rejects a match that ends in a five-digit, hyphen, four-digit group,
     * with or without a comma.
     */
    private static Pattern phonePattern = Pattern.compile(
    "(?!(( )?[0-9]{5}\\-[0-9]{4}(\\,)?)|(\\-){2,})" + // avoid ZIP+4 codes like 12345-6789
    "((\\+?)( )?(\\d+)?(//-)?( )?(\\([0-9]{1,5}\\))?( )?(([0-9\\-]{9,})|([0-9]){7,}|([0-9]{3}\\-[0-9]{4})|([0-9]{3}\\-[0-9]{2}\\-[0-9]{2}))((\\s?)x\\d+)?)"+
    "(?<!(( )?[0-9]{5}\\-[0-9]{4})(\\,)?)");                   
    
    HashMap bookmarkMap = new HashMap();
    HashMap tagMap = new HashMap();
    private int lastPage = 0;
    
    private int pageCount = 0;

    @Override
    public void setStoreBlockHelper(StoreBlockHelper blockHelper)
    {
        // Once destroy has cleared uiViewInterface, calling this throws NullPointerException.
        uiViewInterface.setStoreBlockHelper(blockHelper);
    }

    @Override
    public void addTable(Table table, int document_type )
    {
    }

    @Override
    public void addSpan(Span span, int document_type)
    {
    }

    @Override
    public void destroy()
    {
        cleanup();
        contentSpan = null;
        uiViewInterface = null;
        removeUIHandler();
    }

    @Override
    public DocumentInfo getDocumentInfo()
    {
        // Callers must expect null here.
        return null;
    }
    
    private ContentSpan contentSpan = null;
    private int rowCount = 0;
    boolean dirty = false;
    private int columnCount = 0;
}
