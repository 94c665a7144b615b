package unnamed;

/**
 * Stand-in for the ad listener binder of Google's ads SDK (not served): reports a failed load to
 * the app's listener.
 */
public final class AdListenerWrapper {
    public final AdLoadListener listener;

    public AdListenerWrapper(AdLoadListener listener) {
        this.listener = listener;
    }

    public void onAdFailedToLoad(int errorCode) {
        listener.onAdFailedToLoad(errorCode);
    }
}
