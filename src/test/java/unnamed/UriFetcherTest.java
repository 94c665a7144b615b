package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UriFetcher through a small stream fetcher over the ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class UriFetcherTest {

    static class StreamFetcher extends UriFetcher<InputStream> {
        StreamFetcher(ContentResolver resolver, Uri uri) {
            super(resolver, uri);
        }

        @Override
        public InputStream openData(Uri uri, ContentResolver resolver) throws FileNotFoundException {
            return resolver.openInputStream(uri);
        }

        @Override
        public void closeData(InputStream data) throws IOException {
            data.close();
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }
    }

    static class Callback implements DataFetcher.DataCallback<InputStream> {
        InputStream data;
        Exception failure;

        @Override
        public void onDataReady(InputStream data) {
            this.data = data;
        }

        @Override
        public void onLoadFailed(Exception e) {
            this.failure = e;
        }
    }

    @Test
    public void dataReachesCallbackAndCleanupClosesIt() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("pixels".getBytes(StandardCharsets.UTF_8));
        }
        StreamFetcher fetcher = new StreamFetcher(RuntimeEnvironment.getApplication().getContentResolver(), Uri.fromFile(file));
        Callback callback = new Callback();
        fetcher.loadData(Priority.NORMAL, callback);
        assertNull(callback.failure);
        byte[] buf = new byte[3];
        assertEquals(3, callback.data.read(buf));
        assertEquals("pix", new String(buf, StandardCharsets.UTF_8));

        fetcher.cleanup();
        try {
            callback.data.read();
            fail("stream still open after cleanup");
        } catch (IOException expected) {
        }
    }

    @Test
    public void missingFileReachesOnLoadFailed() {
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.bin");
        StreamFetcher fetcher = new StreamFetcher(RuntimeEnvironment.getApplication().getContentResolver(), Uri.fromFile(missing));
        Callback callback = new Callback();
        fetcher.loadData(Priority.NORMAL, callback);
        assertNull(callback.data);
        assertTrue(callback.failure instanceof FileNotFoundException);
        fetcher.cleanup();
    }
}
