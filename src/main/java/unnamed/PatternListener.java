package unnamed;

/**
 * What MyPatternLayout reports when the finger lifts.
 */
public interface PatternListener {
    /** The drawing equals the stored pattern. */
    void onPatternMatched();

    /** The drawing differs from the stored pattern. */
    void onPatternMismatched();

    /** A new pattern of at least four dots was drawn. */
    void onPasswordSet(String password);
}
