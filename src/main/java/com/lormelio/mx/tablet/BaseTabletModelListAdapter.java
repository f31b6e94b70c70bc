/*
 * Adapter contract exposing its file list model, per-position selection, and a file-list-changed
 * notification.
 */
package com.lormelio.mx.tablet;

public interface BaseTabletModelListAdapter
{
    public BaseTabletFileListModel getModel();

    public void setSelPosition(int position, boolean isSelected);

    public void notifyFileListChanged();
}
