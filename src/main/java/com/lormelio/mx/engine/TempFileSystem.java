/*
 * Local file system rooted at the StorageHelper external temp directory, passing fixed -1, -1 and
 * false to LocalFileSystem, and reporting itself as not visible.
 */
package com.lormelio.mx.engine;

import android.content.Context;
import android.net.Uri;

import com.qo.android.filesystem.StorageHelper;

import java.io.File;

/**
 * A hidden LocalFileSystem on the external temp directory.
 */
public class TempFileSystem extends LocalFileSystem {
    public TempFileSystem(Context context) {
        super(context, Uri.fromFile(new File(StorageHelper.getExternalTempDir())), -1, -1, false);
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
