/*
 * Item holder that adds an int urlId, with getter and setter, to the text and image ids passed to
 * ItemHolder.
 */
package com.lormelio.mx.tablet;

import com.lormelio.mx.home_screen.ItemHolder;

public class MarketViewItemHolder extends ItemHolder 
{
    private int urlId;
    
    public MarketViewItemHolder(int textId, int imageId, int urlId)
    {
        super(textId, imageId);
        this.urlId = urlId;
    }

    public int getUrlId()
    {
        return urlId;
    }

    public void setUrlId(int urlId)
    {
        this.urlId = urlId;
    }

}
