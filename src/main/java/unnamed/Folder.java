package unnamed;

import java.util.ArrayList;

/**
 * One group of the gallery: a media folder, an audio album or a file extension, with the paths of
 * its items and, for audio and files, their shown names (index i of both is the same item; null
 * for images and videos).
 */
public class Folder {
    public String name;
    public String title;
    public ArrayList<String> paths;
    public ArrayList<String> names;

    /** The name is both the key the groups are matched by and the title shown. */
    public void setName(String name) {
        this.name = name;
        this.title = name;
    }
}
