package unnamed;

/**
 * Stand-in for the parcel of native ad options of Google's ads SDK (not served).
 */
public final class NativeAdOptionsParcel {
    public NativeAdOptionsParcel(AdOptions options) {
    }
}
