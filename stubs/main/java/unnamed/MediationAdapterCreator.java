package unnamed;

/**
 * Stand-in for the mediation adapter creator of Google's ads SDK (not served); no mediation here.
 */
public final class MediationAdapterCreator {
}
