package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Logs the end of the media scan of a saved recording.
 */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public Context context;

    public MediaScanListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i("MediaScanListener", "Scanned " + path + ": " + uri);
    }
}
