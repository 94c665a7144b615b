package unnamed;

/**
 * One entry of the vault listing. Type 0 is an image, 1 a video, 2 an audio file, 3 any other file
 * and 4 a folder.
 */
public class VaultItem {
    public String name;
    public String fileName;
    public String path;
    public int type;
    public boolean selected;
    public String shortName;
    public String displayName;

    /**
     * name must not be null, because it is cut here.
     */
    public VaultItem(String name, String fileName, String path, int type) {
        this.name = name;
        this.fileName = fileName;
        this.path = path;
        this.type = type;
        // Cut as the vault's rename code cuts them: 8 characters plus "..." above 10, and 17
        // characters plus "..." above 17.
        shortName = name.length() > 10 ? name.substring(0, 8) + "..." : name;
        // An 18-character name shows its first 17 characters plus "...". A 17-character name stays
        // whole.
        displayName = name.length() > 17 ? name.substring(0, 17) + "..." : name;
    }
}
