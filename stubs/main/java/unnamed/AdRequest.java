package unnamed;

/**
 * Stand-in for the ad request of Google's ads SDK (not served); a request carries nothing here.
 */
public final class AdRequest {

    public static final class AdRequestBuilder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
