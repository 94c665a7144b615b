/*
 * Base for Glide data fetchers that open a content Uri through a ContentResolver; subclasses
 * supply openData and closeData, and this class calls them. loadData opens the data, keeps it in
 * the data field and hands it to the callback, and cleanup later closes that stored value. This
 * class reports its data as coming from a local source, and cancel does nothing, so a load that
 * has begun is not interrupted.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class UriFetcher<T> implements DataFetcher<T> {

    /**
     * Set by loadData and read by cleanup; if the first open fails it stays null and cleanup
     * closes nothing.
     */
    public T data;
    public final ContentResolver resolver;
    public final Uri uri;

    public UriFetcher(ContentResolver contentResolver, Uri uri) {
        this.resolver = contentResolver;
        this.uri = uri;
    }

    public abstract T openData(Uri uri, ContentResolver contentResolver) throws FileNotFoundException;

    public abstract void closeData(T data) throws IOException;

    @Override
    public final void loadData(Priority priority, DataFetcher.DataCallback<? super T> callback) {
        try {
            this.data = openData(this.uri, this.resolver);
            callback.onDataReady(this.data);
        } catch (FileNotFoundException e) {
            // The failure is still passed to the callback when not logged.
            if (Log.isLoggable("LocalUriFetcher", Log.DEBUG)) {
                Log.d("LocalUriFetcher", "Failed to open Uri", e);
            }
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        T data = this.data;
        if (data != null) {
            try {
                closeData(data);
            } catch (IOException e) {
                //ignore
            }
        }
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public void cancel() {
    }

}
