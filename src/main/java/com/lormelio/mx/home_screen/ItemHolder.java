/*
 * Holds one item's text and image resource ids, along with an enabled flag that starts true and is
 * read by ItemAdapter.
 */
package com.lormelio.mx.home_screen;

public class ItemHolder
{
  private int imageId;
  private boolean enabled;
  private int textId;
  
  /**
   * Pass -1 as textId for an item that shows no label.
   */
  public ItemHolder(int textId, int imageId)
  {
    this.textId = textId;
    this.imageId = imageId;
    enabled = true;
  }
  
  public int getImageId()
  {
    return imageId;
  }
  
  public int getTextId()
  {
    return textId;
  }
  
  public boolean isEnabled()
  {
    return enabled;
  }
  
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
}
