package unnamed;

/**
 * Stands in for a part of Google's ads SDK (not served): a failure inside a mediation adapter.
 */
public class MediationInvocationException extends Exception {
    public MediationInvocationException(Throwable cause) {
        super(cause);
    }
}
