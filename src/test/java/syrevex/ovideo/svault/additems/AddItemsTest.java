package syrevex.ovideo.svault.additems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import syrevex.ovideo.svault.Activity.AddItemsActivity;
import syrevex.ovideo.svault.Activity.CreateFileActivity;
import syrevex.ovideo.svault.Activity.GalleryActivity;
import syrevex.ovideo.svault.Activity.RecordAudioActivity;
import syrevex.ovideo.svault.AppStart;
import syrevex.ovideo.svault.R;
import unnamed.AdConfig;
import unnamed.RewardedAdManager;

/** The add-items screen's buttons and camera captures, and the text file screen. */
@RunWith(RobolectricTestRunner.class)
public class AddItemsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void setUp() {
        // This matches the "1_4_3_2A/" folder extra, under the app's files directory.
        folder = new File(context.getFilesDir(), "1_4_3_2A");
        folder.mkdirs();
        // Declares a camera on the device, for the camera capture test.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    private AddItemsActivity open() {
        Intent intent = new Intent(context, AddItemsActivity.class).putExtra("INTENT_FOLDER_NAME", "1_4_3_2A/");
        AddItemsActivity add = Robolectric.buildActivity(AddItemsActivity.class, intent).setup().get();
        // Runs the work posted during setup, such as ad loading.
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    @Test
    public void eachButtonOpensItsScreenAfterTheRewardedAdFailsToFill() {
        // Set before open() so the screen reads them. Without fill, the rewarded load fails.
        AdConfig ads = new AdConfig(context);
        ads.setDisplayAdType("1");
        ads.setIsFull("0");
        ads.setInterstitialId("rewarded-unit");
        AddItemsActivity add = open();
        // Opening alone starts nothing.
        assertNull(shadowOf(add).getNextStartedActivity());
        // Each row holds a button, the screen it must start, and the GALLERY_TYPE it must pass. -1
        // means no extra, since -1 is the getIntExtra default.
        Object[][] buttons = {{R.id.btnGalleryPicture, GalleryActivity.class, 0}, {R.id.btnGalleryVideo, GalleryActivity.class, 1},
                {R.id.btnGalleryAudio, GalleryActivity.class, 2}, {R.id.btnGalleryFile, GalleryActivity.class, 3},
                {R.id.btnRecordAudio, RecordAudioActivity.class, -1}, {R.id.btnCreateFile, CreateFileActivity.class, -1}};
        for (Object[] button : buttons) {
            add.findViewById((Integer) button[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(add).getNextStartedActivityForResult();
            assertEquals(((Class<?>) button[1]).getName(), next.intent.getComponent().getClassName());
            // Every button starts for a result with the same request code.
            assertEquals(98765, next.requestCode);
            assertEquals("1_4_3_2A/", next.intent.getStringExtra("INTENT_FOLDER_NAME"));
            assertEquals(button[2], next.intent.getIntExtra("GALLERY_TYPE", -1));
            // Each click starts exactly one activity.
            assertNull(shadowOf(add).getNextStartedActivityForResult());
        }
    }

    @Test
    public void rewardedAdWatchedToItsRewardOpensTheScreenOnce() {
        // Fill is static, so it is reset in finally to keep other tests without fill.
        RewardedAdManager.setFill(true);
        try {
            AdConfig ads = new AdConfig(context);
            ads.setDisplayAdType("1");
            ads.setIsFull("0");
            ads.setInterstitialId("rewarded-unit");
            AddItemsActivity add = open();
            // The reward then comes before the close, as both callbacks would otherwise open the
            // screen.
            AppStart.rewardBeforeClose(add.rewardedAdManager);
            add.findViewById(R.id.btnCreateFile).performClick();
            assertEquals(CreateFileActivity.class.getName(), shadowOf(add).getNextStartedActivityForResult().intent.getComponent().getClassName());
            // A second start, from the close after the reward, would show up here.
            assertNull(shadowOf(add).getNextStartedActivityForResult());
        } finally {
            RewardedAdManager.setFill(false);
        }
    }

    @Test
    public void cameraCapturesAreMovedIntoTheFolder() throws Exception {
        new AdConfig(context).setDisplayAdType("0");
        new AdConfig(context).setFbInterstitialId("interstitial-unit");
        AddItemsActivity add = open();
        AtomicInteger refreshes = new AtomicInteger();
        // Counts the refresh broadcasts the screen sends after a capture.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                refreshes.incrementAndGet();
            }
        }, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT_REFRESH_ADAPTER"));
        // Each row holds a button, the action it must start, and the file extension of the
        // capture.
        Object[][] captures = {{R.id.btnCameraPicture, MediaStore.ACTION_IMAGE_CAPTURE, ".jpeg"}, {R.id.btnCameraVideo, MediaStore.ACTION_VIDEO_CAPTURE, ".mp4"}};
        for (Object[] capture : captures) {
            add.findViewById((Integer) capture[0]).performClick();
            ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
            assertEquals(capture[1], camera.intent.getAction());
            Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertTrue(add.fileName.endsWith((String) capture[2]));
            File shot = new File(context.getExternalCacheDir(), add.fileName);
            // The camera is given a FileProvider Uri, under the app_id_string authority, for the
            // named file in the external cache.
            assertEquals(FileProvider.getUriForFile(context, context.getString(R.string.app_id_string), shot), output);
            // The camera writes the file the uri names.
            Files.write(shot.toPath(), add.fileName.getBytes());

            int before = refreshes.get();
            // The result carries no data, so the screen must locate the file by its own fileName.
            shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            // The content is the file's name, which shows the same file was moved into the folder.
            // The cache copy is removed and one refresh is sent per capture.
            assertEquals(add.fileName, new String(Files.readAllBytes(new File(folder, add.fileName).toPath())));
            assertFalse(shot.exists());
            assertEquals(before + 1, refreshes.get());
        }
    }

    @Test
    public void textFileIsSavedAndRefusedWhenEmpty() throws Exception {
        Intent intent = new Intent(context, CreateFileActivity.class).putExtra("INTENT_FOLDER_NAME", "1_4_3_2A/");
        CreateFileActivity create = Robolectric.buildActivity(CreateFileActivity.class, intent).setup().get();
        // A title without a body is refused.
        create.titleEditText.setText("note");
        create.findViewById(R.id.imgSave).performClick();
        create.titleEditText.setText("");
        create.bodyEditText.setText("hello");
        create.findViewById(R.id.imgSave).performClick();
        assertEquals(context.getString(R.string.enter_valid_tittle_and_body), ShadowToast.getTextOfLatestToast());
        // One toast for each of the two refused saves.
        assertEquals(2, ShadowToast.shownToastCount());
        // Nothing is written while either field is empty.
        assertEquals(0, folder.list().length);
        assertFalse(create.isFinishing());
        create.titleEditText.setText("note");
        create.findViewById(R.id.imgSave).performClick();
        // The file is named from the title plus ".txt", and its content is the body.
        assertEquals("hello", new String(Files.readAllBytes(new File(folder, "note.txt").toPath())));
        assertEquals(context.getString(R.string.txt_file_created), ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
    }
}
