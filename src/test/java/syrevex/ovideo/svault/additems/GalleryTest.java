package syrevex.ovideo.svault.additems;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import syrevex.ovideo.svault.Activity.GalleryActivity;
import syrevex.ovideo.svault.AppStart;
import syrevex.ovideo.svault.R;
import unnamed.FolderListAdapter;
import unnamed.GalleryAdapter;

/** The gallery of each type over a media store that answers with rows of files the test wrote. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** The host's media store: rows {path, mime, bucket or album, title}; deletes by _data. */
    public static class FakeMedia extends ContentProvider {
        static final String[] FILE_COLUMNS = {"_id", "_data", "_size", "format", "parent", "date_added", "date_modified", "mime_type"};
        final List<String[]> rows = new ArrayList<>();
        final List<String> deleted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Path segment 1 is the kind: "images", "video", "audio" or "file".
            String kind = uri.getPathSegments().get(1);
            // "images" matches "image/…" MIME types; other kinds match their own name followed by
            // "/".
            String prefix = kind.equals("images") ? "image/" : kind + "/";
            // Columns outside the projection are ignored by RowBuilder.add, so any projection
            // works.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : FILE_COLUMNS);
            for (String[] row : rows) {
                // The "file" kind returns every row, whatever its MIME type.
                if (!kind.equals("file") && !row[1].startsWith(prefix)) continue;
                MatrixCursor.RowBuilder out = cursor.newRow();
                // The group value is given both as bucket and as album, so the same rows serve
                // pictures, videos and audio.
                out.add("_data", row[0]).add("mime_type", row[1]).add("bucket_display_name", row[2]).add("album", row[2]).add("title", row[3]);
            }
            return cursor;
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            // Records the Uri, selection and first argument for the test to check. args must not
            // be null.
            deleted.add(uri + " " + selection + " " + args[0]);
            int count = 0;
            for (Iterator<String[]> it = rows.iterator(); it.hasNext(); ) {
                // Removes every row whose path equals the argument.
                if (it.next()[0].equals(args[0])) {
                    it.remove();
                    count++;
                }
            }
            return count;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private FakeMedia media;
    private File root;

    @Before
    public void setUp() throws Exception {
        // Canonical, so the paths written to rows and the ones compared later are spelled the same
        // way.
        root = tmp.getRoot().getCanonicalFile();
        media = Robolectric.buildContentProvider(FakeMedia.class).create("media").get();
        row("Camera/a.jpg", "image/jpeg", "Camera", null);
        row("Camera/b.jpg", "image/jpeg", "Camera", null);
        row("Shots/c.png", "image/png", "Shots", null);
        // This row has no file behind it, and the test expects no "Old" group.
        media.rows.add(new String[]{new File(root, "Old/gone.jpg").getPath(), "image/jpeg", "Old", null});
        row("Movies/v1.mp4", "video/mp4", "Movies", null);
        row("Movies/v2.mp4", "video/mp4", "Movies", null);
        row("Music/s1.mp3", "audio/mpeg", "Alb1", "Song A");
        row("Music/s2.mp3", "audio/mpeg", "Alb2", "Song C");
        row("Music/s3.mp3", "audio/mpeg", "Alb1", "Song B");
        row("Docs/r1.pdf", "application/pdf", null, null);
        row("Docs/n.txt", "text/plain", null, null);
        row("Docs/r2.pdf", "application/pdf", null, null);
        row("Docs/z.zip", "application/zip", null, null);
        // The folder that locked items are moved into.
        new File(context.getFilesDir(), "1_4_3_2A").mkdirs();
    }

    private void row(String name, String mime, String group, String title) throws Exception {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        // Each file's content is its own relative name, so moved files can be identified.
        Files.write(file.toPath(), name.getBytes());
        media.rows.add(new String[]{file.getPath(), mime, group, title});
    }

    /** Waits for the screen's task (tasks run one after another), then its result and fades. */
    private static void settle() throws InterruptedException {
        AppStart.finishBackgroundTasks();
        // The extra 500 ms lets the screen's fades finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private GalleryActivity open(int type) throws Exception {
        Intent intent = new Intent(context, GalleryActivity.class).putExtra("GALLERY_TYPE", type).putExtra("INTENT_FOLDER_NAME", "1_4_3_2A/");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        settle();
        return gallery;
    }

    /** The group list as shown: "title count" per row, with the screen's title first. */
    private static List<String> groups(GalleryActivity gallery) {
        List<String> shown = new ArrayList<>();
        shown.add(gallery.txtTittle.getText().toString());
        for (int i = 0; i < gallery.recyclerView.getAdapter().getItemCount(); i++) {
            FolderListAdapter.ViewHolder holder = (FolderListAdapter.ViewHolder) gallery.recyclerView.findViewHolderForAdapterPosition(i);
            shown.add(holder.titleView.getText() + " " + holder.countView.getText());
        }
        return shown;
    }

    /** Taps group i and returns the names shown in its grid (empty texts for pictures). */
    private static List<String> openGroup(GalleryActivity gallery, int i) throws Exception {
        gallery.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
        settle();
        // The group button is visible only inside a group.
        assertEquals(View.VISIBLE, gallery.btnGroup.getVisibility());
        List<String> names = new ArrayList<>();
        for (int j = 0; j < gallery.galleryAdapter.getItemCount(); j++) {
            names.add(item(gallery, j).nameView.getText().toString());
        }
        return names;
    }

    private static GalleryAdapter.ViewHolder item(GalleryActivity gallery, int i) {
        return (GalleryAdapter.ViewHolder) gallery.recyclerView.findViewHolderForAdapterPosition(i);
    }

    @Test
    public void picturesAreSelectedAndLockedIntoTheFolder() throws Exception {
        GalleryActivity gallery = open(0);
        // The title comes first, then groups in order of their first row, each with its file
        // count.
        assertEquals(Arrays.asList("Pictures", "Camera 2", "Shots 1"), groups(gallery));

        assertEquals(2, openGroup(gallery, 0).size());
        assertEquals("Camera", gallery.txtTittle.getText().toString());
        item(gallery, 1).itemView.performClick();
        settle();
        // One selected flag per item in the group, in grid order.
        assertArrayEquals(new boolean[]{false, true}, gallery.galleryAdapter.selected);
        assertEquals(View.VISIBLE, item(gallery, 1).selectedView.getVisibility());
        gallery.imgSelectAll.performClick();
        assertArrayEquals(new boolean[]{true, true}, gallery.galleryAdapter.selected);
        // Once all items are selected, the button shows the deselect icon.
        assertEquals(R.drawable.img_deselect, shadowOf(gallery.imgSelectAll.getDrawable()).getCreatedFromResId());
        gallery.imgSelectAll.performClick();
        assertArrayEquals(new boolean[]{false, false}, gallery.galleryAdapter.selected);

        gallery.findViewById(R.id.imgLock).performClick();
        // Locking with nothing selected only shows a toast and stays in the group.
        assertEquals(context.getString(R.string.You_need_to_select_at_least_one_image), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("Camera", gallery.txtTittle.getText().toString());

        item(gallery, 0).itemView.performClick();
        gallery.findViewById(R.id.imgLock).performClick();
        settle();
        File original = new File(root, "Camera/a.jpg");
        File hidden = new File(context.getFilesDir(), "1_4_3_2A/a.jpg");
        assertEquals("Camera/a.jpg", new String(Files.readAllBytes(hidden.toPath())));
        assertTrue(!new File(context.getFilesDir(), "1_4_3_2A/b.jpg").exists());
        // The original path is stored under the hidden file's absolute path.
        assertEquals(original.getAbsolutePath(), context.getSharedPreferences(context.getPackageName(), 0).getString(hidden.getAbsolutePath(), null));
        // One delete by _data is sent against the files Uri for the moved file.
        assertEquals(Arrays.asList("content://media/external/file _data=? " + original.getPath()), media.deleted);
        // After locking, the group list is shown again, and Camera is down to one picture.
        assertEquals(Arrays.asList("Pictures", "Camera 1", "Shots 1"), groups(gallery));
        assertEquals(View.GONE, gallery.btnGroup.getVisibility());
    }

    @Test
    public void videosAudioAndFilesAreGroupedByTheirOwnKeys() throws Exception {
        GalleryActivity videos = open(1);
        assertEquals(Arrays.asList("Videos", "Movies 2"), groups(videos));
        // Video items show empty names.
        assertEquals(Arrays.asList("", ""), openGroup(videos, 0));

        GalleryActivity audio = open(2);
        assertEquals(Arrays.asList("Audio", "Alb1 2", "Alb2 1"), groups(audio));
        // Audio is grouped by album and each item shows its title. Song B follows Song A in row
        // order.
        assertEquals(Arrays.asList("Song A", "Song B"), openGroup(audio, 0));

        GalleryActivity files = open(3);
        // Files are grouped by capitalized extension and names drop the extension. z.zip is in no
        // group.
        assertEquals(Arrays.asList("Files", "Pdf 2", "Txt 1"), groups(files));
        assertEquals(Arrays.asList("r1", "r2"), openGroup(files, 0));
    }

    @Test
    public void namesWithoutExtensionOrBucketAreGrouped() throws Exception {
        // README has no extension, although its folder name contains a dot. "draft." ends in a
        // dot.
        row("my.notes/README", "application/octet-stream", null, null);
        row("Docs/draft.", "application/octet-stream", null, null);
        GalleryActivity files = open(3);
        assertEquals(Arrays.asList("Files", "Pdf 2", "Txt 1", "Unknown 2"), groups(files));
        // The Unknown group lists its items as "Unknown" and "draft".
        assertEquals(Arrays.asList("Unknown", "draft"), openGroup(files, 2));

        row("top.jpg", "image/jpeg", null, null);
        row("top2.jpg", "image/jpeg", null, null);
        // Moves top2.jpg to the front, so the untitled group, with an empty title, is listed
        // first.
        media.rows.add(0, media.rows.remove(media.rows.size() - 1));
        assertEquals(Arrays.asList("Pictures", " 2", "Camera 2", "Shots 1"), groups(open(0)));

        row("Music/x1.mp3", "audio/mpeg", null, "X1");
        row("Music/x2.mp3", "audio/mpeg", null, "X2");
        // Audio with no album forms an untitled group, listed last because its rows come last.
        assertEquals(Arrays.asList("Audio", "Alb1 2", "Alb2 1", " 2"), groups(open(2)));
    }
}
