/*
 * Builds the array of FileSystem sources available for a Context.
 */
package com.lormelio.mx.engine;

import android.content.Context;

public interface FileSystemFactory {
    public FileSystem[] createSources(Context context);
}
