package unnamed;

import java.util.Comparator;

/**
 * Orders vault items by their shown name, ignoring case; used for the folders and the files alike.
 */
public class FolderComparator implements Comparator<VaultItem> {
    public FolderComparator(VaultManager manager) {
    }

    @Override
    public int compare(VaultItem first, VaultItem second) {
        return first.name.compareToIgnoreCase(second.name);
    }
}
