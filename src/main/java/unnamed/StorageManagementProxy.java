/*
 * Client-side Binder proxy that packs IDocumentService calls into Parcels and sends them to a
 * remote service. Each call writes the interface token and sends a fixed transaction code. It then
 * rethrows any remote exception through readException, reads the reply, and recycles both Parcels
 * in finally.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public final class StorageManagementProxy implements IDocumentService {
	private IBinder remote;

	public StorageManagementProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final List listRecentFiles() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		List result;

		try {
			data.writeInterfaceToken("com.android.storage.IStorageManagementService");
			// The codes FIRST_CALL_TRANSACTION, +1 and +2 must match the order the remote side
			// expects for these three methods.
			remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
			reply.readException();
			result = reply.createStringArrayList();
		} finally {

			reply.recycle();
			data.recycle();
		}
		return result;

	}

	@Override
	public final String getFilePath(String fileName) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		String path = null;

		try {
			data.writeInterfaceToken("com.android.storage.IStorageManagementService");
			data.writeString(fileName);
			remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
			reply.readException();
			path = reply.readString();

		} finally {

			reply.recycle();
			data.recycle();
		}
		return path;

	}

	@Override
	public final boolean isAvailable(String fileName) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean result;

		try {
			data.writeInterfaceToken("com.android.storage.IStorageManagementService");
			data.writeString(fileName);
			remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0);
			reply.readException();
			// The remote sends the boolean as an int, and any non-zero value means true.
			result = reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;

	}

}
