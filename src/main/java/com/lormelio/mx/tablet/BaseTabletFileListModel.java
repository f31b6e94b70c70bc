/*
 * Contract for a tablet file list: its files and root, lookup by position, and a tracked Uri whose
 * position can be found.
 */
package com.lormelio.mx.tablet;

import android.net.Uri;

import com.lormelio.mx.engine.MxFile;

public interface BaseTabletFileListModel
{
    public MxFile [] getFiles();

    public Uri getRootUri();

    public MxFile getItem(int pos);

    public String getRootName();

    public int getItemPosition(Uri trackUri);

    public Uri getTrackUri();

    public void setTrackUri(Uri uri);
}
