package unnamed;

/**
 * Stands in for a part of Google's ads SDK (not served): the access marker of its provider builder.
 */
public interface BuilderAccess {
}
