/*
 * Abstract access to local storage volumes and account-change listeners. One shared
 * StorageManagerImpl is created lazily from the first Context passed to getInstance.
 */
package unnamed;

import com.lormelio.mx.engine.LocalFileSystem;
import android.content.Context;

public abstract class StorageManager
{
    private static StorageManager instance;
    
    public abstract LocalFileSystem[] getVolumes();
    
    public abstract void addListener(final AccountChangeListener listener);
    
    public abstract void removeListener(final AccountChangeListener listener);
    
    /**
     * Later calls ignore their context and return the first instance.
     */
    public static synchronized StorageManager getInstance(final Context context) {
        if (StorageManager.instance == null) {
            StorageManager.instance = new StorageManagerImpl(context);
        }
        return StorageManager.instance;
    }
}
