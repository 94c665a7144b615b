package unnamed;

/**
 * Stand-in for the item that Google's ads SDK (not served) hands to a rewarded-ad listener; here it
 * tells why no ad is ready.
 */
public final class RewardItem {
    public final String message;

    public RewardItem(String message) {
        this.message = message;
    }
}
