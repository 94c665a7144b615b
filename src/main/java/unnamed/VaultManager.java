package unnamed;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the vault's current listing and the stack of folders opened from the root, shared by the
 * vault screen and its previews.
 */
public class VaultManager {
    private static VaultManager instance;

    /**
     * Adapters index this list directly by position, so they must be notified after any change to
     * it.
     */
    public ArrayList<VaultItem> items = new ArrayList<>();
    public ArrayList<String> folderNames = new ArrayList<>();

    /**
     * Only creation of the instance is synchronized; the lists have no locking of their own.
     */
    public static synchronized VaultManager getInstance() {
        if (instance == null) {
            instance = new VaultManager();
        }
        return instance;
    }

    public void clearSelection() {
        for (VaultItem item : items) {
            item.selected = false;
        }
    }

    /**
     * The MIME type of a file Uri from its extension (a generic binary type when the extension is
     * unknown); null for a folder.
     */
    public String getMimeType(Context context, Uri uri) {
        // When the Uri has no path, the folder check is skipped.
        if (uri.getPath() != null && new File(uri.getPath()).isDirectory()) {
            return null;
        }
        // The extension is lower-cased so that "clip.MP4" finds "mp4". A name with no extension
        // gives "", which ends at the generic type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType != null ? mimeType : "application/octet-stream";
    }
}
