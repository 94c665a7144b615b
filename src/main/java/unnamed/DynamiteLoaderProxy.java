/*
 * Client side of the Binder interface IDynamiteLoaderV2: each method writes its arguments into a
 * parcel, sends a transaction and reads back a remote object. Both methods write the same
 * arguments in the same order and differ only in transaction code, 2 or 3.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DynamiteLoaderProxy extends BinderInterfaceProxy implements DynamiteLoaderService {
    public DynamiteLoaderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }

    @Override
    public final RemoteObject loadModule(RemoteObject wrapper, String name, int version, RemoteObject extraWrapper) throws RemoteException {
        // Parcels are read sequentially, so the order wrapper, name, version, extra wrapper must
        // match what the remote side reads.
        Parcel data = obtainData();
        ParcelHelper.writeRemoteObject(data, wrapper);
        data.writeString(name);
        data.writeInt(version);
        ParcelHelper.writeRemoteObject(data, extraWrapper);
        return StringUtils.readRemoteObject(transactAndRead(2, data));
    }

    @Override
    public final RemoteObject loadModuleAlternate(RemoteObject wrapper, String name, int version, RemoteObject extraWrapper) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeRemoteObject(data, wrapper);
        data.writeString(name);
        data.writeInt(version);
        ParcelHelper.writeRemoteObject(data, extraWrapper);
        return StringUtils.readRemoteObject(transactAndRead(3, data));
    }
}
