/*
 * A binder interface for a document service. It looks up a file path and an availability flag for
 * a string, and lists recent files; each call can throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IDocumentService extends IInterface {
    String getFilePath(String str) throws RemoteException;

    boolean isAvailable(String str) throws RemoteException;

    List listRecentFiles() throws RemoteException;
}
