package unnamed;

/**
 * Stand-in for the client registry of Google's ads SDK (not served): holds the service factory.
 */
public final class AdsClientRegistry {
    public static final AdsClientRegistry instance = new AdsClientRegistry();

    public final AdsServiceFactory serviceFactory = new AdsServiceFactory();
}
