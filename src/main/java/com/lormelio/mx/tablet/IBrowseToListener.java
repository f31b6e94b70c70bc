/*
 * Callbacks from BrowseToTask: the collected ancestor Uris for a target, or the error.
 */
package com.lormelio.mx.tablet;

import android.net.Uri;

import java.util.ArrayList;

public interface IBrowseToListener
{

    public void handleBrowseToResult(ArrayList pathToUriWithoutRoot, Uri uri);

    public void handleBrowseToError(Exception e, Uri uri);

}
