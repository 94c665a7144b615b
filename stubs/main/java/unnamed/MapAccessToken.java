package unnamed;

/**
 * Stands in for a part of Google's ads SDK (not served): the access marker of its sorted map.
 */
public interface MapAccessToken {
}
