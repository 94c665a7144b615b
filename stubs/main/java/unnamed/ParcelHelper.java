package unnamed;

import android.os.Parcel;

/**
 * Stands in for a part of Google's ads SDK (not served): parcel writing helpers.
 */
public final class ParcelHelper {

    /** Writes the object as a strong binder; null as null. */
    public static void writeRemoteObject(Parcel parcel, RemoteObject object) {
        parcel.writeStrongBinder(object == null ? null : object.asBinder());
    }
}
