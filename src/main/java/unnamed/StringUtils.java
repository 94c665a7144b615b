package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Small static helpers the screens share: banner loading and string building.
 */
public final class StringUtils {

    /** Gives the banner the stored banner id and loads it. */
    public static void loadBanner(AdConfig config, BannerAdView banner) {
        banner.setAdUnitId(config.getBannerId());
        banner.loadAd(new AdRequest.AdRequestBuilder().build());
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String... parts) {
        return concat(0, parts);
    }

    /** Joins the parts into a builder of the given starting capacity. */
    public static String concat(int capacity, String... parts) {
        // A negative capacity throws NegativeArraySizeException. Zero is only a starting size, and
        // the builder grows as needed.
        StringBuilder builder = new StringBuilder(capacity);
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** The length of the text plus the given extra, a size hint for concat. */
    public static int addLength(String text, int extra) {
        return text.length() + extra;
    }

    public static String join(StringBuilder builder, String separator, String last) {
        // This appends to the caller's builder, which keeps the added text.
        return builder.append(separator).append(last).toString();
    }

    /** Reads a strong binder from the parcel as a RemoteObject; null for null. */
    public static RemoteObject readRemoteObject(Parcel parcel) {
        IBinder binder = parcel.readStrongBinder();
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(RemoteObject.DESCRIPTOR);
        // In the same process the binder's own local interface is returned. Otherwise a wrapper is
        // returned that only hands back the binder.
        return local instanceof RemoteObject ? (RemoteObject) local : () -> binder;
    }
}
