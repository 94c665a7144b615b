// Stands in for a part of Google's ads SDK (not served).

package unnamed;

public interface AdConfiguration {
}
