package syrevex.ovideo.svault.vault;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import syrevex.ovideo.svault.Activity.VaultActivity;
import syrevex.ovideo.svault.AppStart;
import syrevex.ovideo.svault.R;
import unnamed.AdConfig;
import unnamed.VaultItem;
import unnamed.VaultManager;

/** Files in the vault, the vault started with an ad type stored (no ad fill), and its rows clicked. */
final class VaultSupport {

    static File inVault(String path) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
    }

    static File write(String path, String text) throws Exception {
        File file = inVault(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    static void png(String path, int width, int height) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", inVault(path));
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** The text of a file shared through the app's FileProvider. */
    static String readShared(Context context, Uri uri) throws Exception {
        assertEquals(context.getString(R.string.app_id_string), uri.getAuthority());
        return new Scanner(context.getContentResolver().openInputStream(uri)).next();
    }

    /** FileProvider keeps the roots of its first use in a static map; each test has new dirs. */
    static void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    static VaultActivity start() throws Exception {
        forgetFileProviderRoots();
        ShadowSettings.setCanDrawOverlays(true);
        new AdConfig(RuntimeEnvironment.getApplication()).setDisplayAdType("1");
        VaultActivity activity = Robolectric.buildActivity(VaultActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Lets animations, layout and posted work run. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for the AsyncTasks started so far, then runs their results. */
    static void finishTasks() throws InterruptedException {
        AppStart.finishBackgroundTasks();
        settle();
    }

    static List<String> names() {
        List<String> names = new ArrayList<>();
        for (VaultItem item : VaultManager.getInstance().items) {
            names.add(item.name);
        }
        return names;
    }

    static View row(VaultActivity activity, String name) {
        int position = names().indexOf(name);
        activity.recyclerView.scrollToPosition(position);
        settle();
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(VaultActivity activity, String name) {
        click(row(activity, name));
    }

    static void click(View view) {
        view.performClick();
        settle();
    }

    /** Presses one button of the row's options dialog. */
    static void option(VaultActivity activity, String name, int buttonId) {
        click(row(activity, name).findViewById(R.id.imgSeparatorSettings));
        click(ShadowDialog.getLatestDialog().findViewById(buttonId));
    }

    static EditText nameField() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.edtFolderName);
    }

    static void enterName(String text) {
        nameField().setText(text);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogFolderOK));
    }
}
