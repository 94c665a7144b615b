package unnamed;

/**
 * Stands in for a part of Google's ads SDK (not served).
 */
public interface SignalConfig {
}
