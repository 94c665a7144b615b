package unnamed;

/**
 * Stands in for a part of Google's ads SDK (not served): a step that turns a value into a pending result.
 */
public interface AsyncTransform {
    PendingResult apply(Object input);
}
