/*
 * Rebuilds the engine's list of file systems whenever a volume is mounted or unmounted; the volume
 * id itself is not used.
 */
package com.lormelio.mx.engine;

import android.net.Uri;

class MxEngine$SourceObserver implements FileSystemEventObserver {

    private MxEngine engine;
    
    MxEngine$SourceObserver(MxEngine engine) {
        this.engine = engine;
    }
    
    public void fileSystemMounted(Uri volumeId) {
        engine.updateSources();
    }

    public void fileSystemUnmounted(Uri volumeId) {
        engine.updateSources();
    }
}
