/*
 * Shows image items one per page in a ViewPager, starting at the file named in the launch intent,
 * and handles the back, delete, next/previous, rotate and share buttons through onClick. The
 * photos list, itemCount and the pager adapter move together: a delete removes the item from
 * photos, resets itemCount and replaces the adapter, and navigation wraps around using itemCount.
 * Sharing copies the file into the external cache, and that copy is deleted when the chooser
 * returns to onActivityResult with the same request code. A local broadcast of
 * "LOCAL_BROADCAST_MANAGER_INTENT" finishes the activity; the receiver is registered in onResume
 * and unregistered in onDestroy.
 */
package syrevex.ovideo.svault.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import syrevex.ovideo.svault.R;
import syrevex.ovideo.svault.helper.CustomViewPager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AdConfig;
import unnamed.AdPolicy;
import unnamed.AdSizes;
import unnamed.BannerAdView;
import unnamed.PhotoPagerAdapter;
import unnamed.StringUtils;
import unnamed.VaultItem;
import unnamed.VaultManager;

/**
 * Full-screen pager over image items, either the vault's current images or intruder captures from the
 * files directory, with delete, rotate and share actions.
 */
public class PhotoPreviewActivity extends Activity implements View.OnClickListener {
    public PhotoPagerAdapter adapter;
    public AdPolicy adChecker;
    public LinearLayout bottomAdContainer;
    public AdView bottomAdView;
    /**
     * Kept equal to photos.size(): it is set after the list is built and again after each delete,
     * and showAdjacentPhoto wraps on it.
     */
    public int itemCount;
    public TextView titleView;
    public LinearLayout topAdContainer;
    public AdView topAdView;
    public AdConfig prefHelper;
    /**
     * The cache copy made by the latest share; it is deleted when the chooser result arrives.
     */
    public File tempShareFile;
    public String filePath;
    /**
     * Stays registered from onResume until onDestroy, so the broadcast also finishes an instance
     * that is paused.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("AccelerometerService", "PhotoPreviewActivity Finished");
            PhotoPreviewActivity.this.finish();
        }
    };
    /**
     * Decides where photos come from in onCreate, and whether a delete also updates VaultManager's
     * list.
     */
    public boolean openedFromIntruder = false;
    public ArrayList<VaultItem> photos = new ArrayList<>();
    public ImageView previewImage;
    public PhotoPreviewActivity self;
    public CustomViewPager viewPager;

    /**
     * Moves the pager one page forward or back, wrapping around: with 3 items, next from index 2
     * gives 0, and previous from 0 gives 2.
     */
    public final void showAdjacentPhoto(boolean next) {
        int adjacentIndex = this.viewPager.getCurrentItem();
        if (next) {
            adjacentIndex++;
            if (adjacentIndex >= itemCount) {
                adjacentIndex = 0;
            }
        } else {
            adjacentIndex--;
            if (adjacentIndex < 0) {
                adjacentIndex = itemCount - 1;
            }
        }
        // The list is checked after the index is computed, so a delete that removed the last photo
        // closes the screen: with itemCount at 0 the index means nothing, and back is pressed
        // instead.
        if (this.photos.size() > 0) {
            viewPager.setCurrentItem(adjacentIndex);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                return;
            case R.id.imgDelete:
                // Only a successful file delete changes the list; if the delete fails, nothing
                // changes and no message is shown.
                String mediaPath = photos.get(this.viewPager.getCurrentItem()).path;
                if (new File(mediaPath).delete()) {
                    Toast.makeText(this, getString(R.string.photo_deleted), Toast.LENGTH_SHORT).show();
                    // Sends the refresh action locally so any registered listener can reload; this
                    // activity doesn't listen for it itself.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("LOCAL_BROADCAST_MANAGER_INTENT_REFRESH_ADAPTER"));
                    int deletedIndex = this.viewPager.getCurrentItem();
                    this.photos.remove(deletedIndex);
                    itemCount = photos.size();
                    // A new adapter is set so the pager drops the deleted page; this also resets
                    // the pager's position, so it is put on the page before the deleted one, from
                    // which showAdjacentPhoto steps on to the photo that followed it.
                    this.adapter = new PhotoPagerAdapter(this, this.photos);
                    viewPager.setAdapter(this.adapter);
                    viewPager.setCurrentItem(deletedIndex > 0 ? deletedIndex - 1 : itemCount - 1);
                    // Intruder photos never came from the vault's list, so only vault-backed previews
                    // also remove the entry there. Only the first matching path is removed.
                    if (!this.openedFromIntruder) {
                        Iterator<VaultItem> it = VaultManager.getInstance().items.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                VaultItem photoItem = it.next();
                                if (photoItem.path.equals(mediaPath)) {
                                    VaultManager.getInstance().items.remove(photoItem);
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // Example: deleting B at index 1 from A, B, C leaves A, C; the pager is set to
                    // 0 and this step moves to 1, showing C. Deleting A at index 0 leaves B, C;
                    // the pager is set to 1, and this step wraps to 0, showing B.
                    showAdjacentPhoto(true);
                    return;
                }
                return;
            case R.id.imgNext:
                showAdjacentPhoto(true);
                return;
            case R.id.imgPrevious:
                showAdjacentPhoto(false);
                return;
            case R.id.imgRotateLeft: {
                int currentItem = viewPager.getCurrentItem();
                // The adapter's imageViews array is indexed by page, so the current item selects
                // the view of the visible page.
                ImageView[] imageViews = adapter.imageViews;
                // A page with no drawable yet or a non-bitmap one is left as it is.
                if (imageViews[currentItem] != null && imageViews[currentItem].getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) imageViews[currentItem].getDrawable()).getBitmap() != null) {
                    try {
                        // The rotated bitmap replaces the drawable, so each press turns the
                        // already rotated image by a further 90 degrees. Any failure, including
                        // OutOfMemoryError, is caught and leaves the image as it was.
                        adapter.imageViews[currentItem].setImageBitmap(PhotoPagerAdapter.rotateBitmap(((BitmapDrawable) adapter.imageViews[currentItem].getDrawable()).getBitmap(), -90.0F));
                    } catch (Exception | OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            case R.id.imgRotateRight: {
                int currentItem = viewPager.getCurrentItem();
                try {
                    // Unlike the left rotation, a non-bitmap drawable reaches the cast here and
                    // throws ClassCastException, which the outer catch handles by rotating the
                    // view.
                    if (adapter.imageViews[currentItem] != null && adapter.imageViews[currentItem].getDrawable() != null && ((BitmapDrawable) adapter.imageViews[currentItem].getDrawable()).getBitmap() != null) {
                        try {
                            adapter.imageViews[currentItem].setImageBitmap(PhotoPagerAdapter.rotateBitmap(((BitmapDrawable) adapter.imageViews[currentItem].getDrawable()).getBitmap(), 90.0F));
                        } catch (Exception | OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                } catch (ClassCastException e) {
                    // Not a bitmap drawable: rotate the view itself instead
                    e.printStackTrace();
                    ImageView[] imageViews = adapter.imageViews;
                    // The view rotation accumulates, adding 90 degrees to the current angle on
                    // each press.
                    imageViews[currentItem].setRotation(imageViews[currentItem].getRotation() + 90.0F);
                }
                return;
            }
            case R.id.imgShare:
                try {
                    File currentFile = new File(photos.get(viewPager.getCurrentItem()).path);
                    // The copy keeps the original file name inside the app's external cache
                    // directory, and it is this copy that gets shared, not the source file.
                    this.tempShareFile = new File(getExternalCacheDir(), currentFile.getName());
                    copyFile(currentFile, this.tempShareFile);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // From API 24 on, a content URI from FileProvider is used, with the authority
                    // taken from a string resource; earlier versions use a plain file URI.
                    Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N?FileProvider.getUriForFile(this, getString(R.string.app_id_string), this.tempShareFile) : Uri.fromFile(this.tempShareFile);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    // Content URIs get their MIME type from the content resolver, and file URIs
                    // get it from the lowercased extension in the URI.
                    shareIntent.setType(fileUri.getScheme().equals("content") ? getContentResolver().getType(fileUri) : MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileUri.toString()).toLowerCase()));
                    // This request code must match the one checked in onActivityResult, or the
                    // cache copy is never deleted.
                    startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share_with)), 64281937);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.error_while_trying_to_share_image), Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        AudienceNetworkAds.initialize(this);
        this.self = this;
        this.adChecker = new AdPolicy(this);
        this.prefHelper = new AdConfig(this.self);
        // The font file named by a string resource is loaded from assets and applied only to the
        // title.
        Typeface myDefaultFont = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        this.titleView = findViewById(R.id.txtTittle);
        this.titleView.setTypeface(myDefaultFont);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgDelete).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);
        findViewById(R.id.imgPrevious).setOnClickListener(this);
        findViewById(R.id.imgRotateLeft).setOnClickListener(this);
        findViewById(R.id.imgRotateRight).setOnClickListener(this);
        findViewById(R.id.imgNext).setOnClickListener(this);
        this.previewImage = findViewById(R.id.imgPreview);
        this.topAdContainer = findViewById(R.id.topad_photo);
        this.bottomAdContainer = findViewById(R.id.bottomad_photo);
        if (this.adChecker.shouldShowAds()) {
            if (this.prefHelper.getAdType().equalsIgnoreCase("0")) {
                if (!this.prefHelper.getFacebookBannerId().equalsIgnoreCase("")) {
                    this.topAdView = new AdView(this, this.prefHelper.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                    this.topAdContainer.addView(this.topAdView);
                    this.topAdView.loadAd();
                    this.bottomAdView = new AdView(this, this.prefHelper.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                    this.bottomAdContainer.addView(this.bottomAdView);
                    this.bottomAdView.loadAd();
                }
            } else if (this.prefHelper.getAdType().equalsIgnoreCase("1") && !this.prefHelper.getBannerId().equalsIgnoreCase("")) {
                BannerAdView v = new BannerAdView(this.self);
                v.setAdSize(AdSizes.BANNER);
                StringUtils.loadBanner(this.prefHelper, v);
                this.topAdContainer.addView(v);
                v = new BannerAdView(this.self);
                v.setAdSize(AdSizes.BANNER);
                StringUtils.loadBanner(this.prefHelper, v);
                this.bottomAdContainer.addView(v);
            }
        }
        // The path of the photo to open first; it is compared exactly against each item's path
        // below.
        this.filePath = getIntent().getStringExtra("INTENT_FILE_PATH");
        this.openedFromIntruder = getIntent().getBooleanExtra("INTENT_OPEN_FROM_INTRUDER_ACTIVITY", false);
        if (!this.openedFromIntruder) {
            Iterator<VaultItem> it = VaultManager.getInstance().items.iterator();
            // Items keep the vault's order, so the pager order matches the vault listing.
            while (it.hasNext()) {
                VaultItem item = it.next();
                // Only type 0 items of the vault's current listing are previewed here.
                if (item.type == 0) {
                    this.photos.add(item);
                }
            }
        } else {
            // Intruder captures are files-dir files whose names carry the 0_0_0_0intruder_ marker; the
            // 0_0_0_0 prefix is stripped to give title and name, and type 0 marks them as images.
            File[] intruderFiles = new File(getFilesDir().getAbsolutePath()).listFiles();
            if (intruderFiles != null) {
                // Files are taken in listFiles order, which the platform doesn't sort.
                for (File intruderFile : intruderFiles) {
                    if (intruderFile.getAbsolutePath().contains("0_0_0_0intruder_")) {
                        this.photos.add(new VaultItem(intruderFile.getName().replace("0_0_0_0", ""), intruderFile.getName().replace("0_0_0_0", ""), intruderFile.getAbsolutePath(), 0));
                    }
                }
            }
        }
        // Counted before the adapter is built, so navigation and the lookup loop below use the
        // same size.
        this.itemCount = this.photos.size();
        this.viewPager = findViewById(R.id.viewPager);
        this.adapter = new PhotoPagerAdapter(this, this.photos);
        this.viewPager.setAdapter(this.adapter);
        // If no item has the requested path, the pager stays on the first page and the title isn't
        // set here.
        for (int i = 0; i < this.itemCount; i++) {
            if (this.photos.get(i).path.equals(this.filePath)) {
                this.viewPager.setCurrentItem(i);
                this.titleView.setText(this.photos.get(i).name);
                break;
            }
        }
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title in step with the page shown; position indexes photos, the list
                // the adapter was built on.
                PhotoPreviewActivity.this.titleView.setText(PhotoPreviewActivity.this.photos.get(position).name);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * Copies the file with a single FileChannel transfer. A missing source, or a destination with
     * the same path, is skipped, because opening the output stream on the source path would
     * truncate it before it is read. Errors are printed and not thrown, so callers can't tell when
     * a copy failed.
     */
    public final void copyFile(File src, File dst) {
        if (src.exists() && !src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            try {
                FileChannel inChannel = new FileInputStream(src).getChannel();
                FileChannel outChannel = new FileOutputStream(dst).getChannel();
                if (inChannel != null) {
                    // transferFrom copies up to the source's size in bytes, starting at position 0
                    // of the destination.
                    outChannel.transferFrom(inChannel, 0, inChannel.size());
                }
                if (inChannel != null) {
                    inChannel.close();
                }
                outChannel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result code, the cache copy is deleted once the chooser returns, and the
        // outcome is logged.
        if (requestCode == 64281937) {
            try {
                Log.e("PhotoSView", "onActivityResult deleted: " + this.tempShareFile.delete());
            } catch (Exception e) {
                Log.e("PhotoSView", "onActivityResult deleted: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only calls super, so back finishes the activity as usual.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topAdView != null) topAdView.destroy();
        if (bottomAdView != null) bottomAdView.destroy();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.finishReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.finishReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }
}
