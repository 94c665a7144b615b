package unnamed;

/**
 * Stand-in for the full-screen ad listener of Google's ads SDK (not served).
 */
public interface RewardedAdListener {
    void onAdClosed();

    void onAdFailedToLoad(RewardItem item);

    void onAdLoaded();
}
