/*
 * Lets the user browse device media grouped into folders and copy chosen files into a per-folder
 * directory under the app's private files dir. LoadGalleryTask runs once from onCreate to build
 * the folder list for the galleryType passed in the intent. Tapping a folder (onItemClick) swaps
 * that list for a three-column grid backed by a GalleryAdapter, whose selected array tracks which
 * items are checked. The lock button reruns the same task, which first copies every checked file,
 * records its original path in shared preferences and removes its MediaStore entry, then rebuilds
 * the folders.
 */
package syrevex.ovideo.svault.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import syrevex.ovideo.svault.R;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import unnamed.AdConfig;
import unnamed.AdPolicy;
import unnamed.AdSizes;
import unnamed.BannerAdView;
import unnamed.FadeOutListener;
import unnamed.Folder;
import unnamed.GalleryAdapter;
import unnamed.ItemClickListener;
import unnamed.LoadingDialog;
import unnamed.StringUtils;

public class GalleryActivity extends Activity implements View.OnClickListener, ItemClickListener {

    public TextView txtTittle;
    /**
     * Remembers which way select-all last toggled; it decides whether the next tap checks or
     * clears every entry and which icon is shown.
     */
    public boolean allSelected = false;
    /**
     * Set to false in onItemClick once a folder's contents replace the folder list.
     */
    public boolean showingFolders;
    /**
     * Built on the background thread by LoadGalleryTask and replaced in one assignment;
     * onItemClick indexes it by the tapped position, so list positions must match the order this
     * list was built in.
     */
    public ArrayList<Folder> folders;
    /**
     * Null until a folder is opened; LoadGalleryTask copies files only when it is non-null, so the
     * first run from onCreate only lists folders.
     */
    public GalleryAdapter galleryAdapter;
    public RecyclerView recyclerView;
    /**
     * From the GALLERY_TYPE extra, default 0: 0 lists images, 1 videos, 2 audio grouped by album,
     * and any other value all other files grouped by extension.
     */
    public int galleryType;
    public String folderName;
    public LoadingDialog loadingDialog;
    public LinearLayout btnGroup;
    public ImageView imgSelectAll;
    public LinearLayout topad;
    public LinearLayout bottomad;
    public AdView topAdView;
    public AdView bottomAdView;
    public AdPolicy adChecker;
    public GalleryActivity activity;
    public AdConfig adConfig;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgLock) {
            // Scans for the first true entry and stops there; an empty array or one with no true
            // entries leaves anySelected false.
            boolean[] selected = this.galleryAdapter.selected;
            int length = selected.length;
            int i = 0;
            boolean anySelected;
            while (true) {
                if (i >= length) {
                    anySelected = false;
                    break;
                } else if (selected[i]) {
                    anySelected = true;
                    break;
                } else {
                    i++;
                }
            }
            if (anySelected) {
                // Runs the copy-and-rebuild task; its onPreExecute shows the non-cancelable
                // dialog, so the screen cannot be used again until the task finishes.
                new LoadGalleryTask().execute();
            } else {
                // With nothing checked, no task starts and nothing is copied.
                Toast.makeText(this, getString(R.string.You_need_to_select_at_least_one_image), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.imgSelectAll) {
            // The stored state is flipped first, so on the first tap (allSelected false) every
            // entry is checked and the icon becomes the deselect image; the next tap clears every
            // entry.
            boolean selectAll = !this.allSelected;
            this.allSelected = selectAll;
            int i = 0;
            if (selectAll) {
                GalleryAdapter adapter = this.galleryAdapter;
                while (true) {
                    boolean[] selected = adapter.selected;
                    if (i < selected.length) {
                        selected[i] = true;
                        i++;
                    } else {
                        // The adapter's array was changed in place, so the adapter must be told to
                        // rebind every visible cell.
                        adapter.notifyDataSetChanged();
                        this.imgSelectAll.setImageResource(R.drawable.img_deselect);
                        return;
                    }
                }
            } else {
                GalleryAdapter adapter = this.galleryAdapter;
                while (true) {
                    boolean[] selected = adapter.selected;
                    if (i < selected.length) {
                        selected[i] = false;
                        i++;
                    } else {
                        adapter.notifyDataSetChanged();
                        this.imgSelectAll.setImageResource(R.drawable.img_select_all);
                        return;
                    }
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gallery);
        // Audience Network is initialized before any of its AdView objects are built below.
        AudienceNetworkAds.initialize(this);
        activity = GalleryActivity.this;
        adChecker = new AdPolicy(this);
        adConfig = new AdConfig(activity);
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        this.txtTittle = findViewById(R.id.txtTittle);
        this.txtTittle.setTypeface(typeface);
        // Read once here; every later run of LoadGalleryTask rebuilds folders for this same type.
        this.galleryType = getIntent().getIntExtra("GALLERY_TYPE", 0);
        // folderName becomes a subdirectory of the files dir that selected files are copied into,
        // so it must be set before any lock runs.
        this.folderName = getIntent().getStringExtra("INTENT_FOLDER_NAME");
        findViewById(R.id.imgLock).setOnClickListener(this);
        this.imgSelectAll = findViewById(R.id.imgSelectAll);
        this.imgSelectAll.setOnClickListener(this);
        this.btnGroup = findViewById(R.id.btnGroup);
        this.btnGroup.setVisibility(View.GONE);
        /////AD load///
        topad = findViewById(R.id.topad_gallery);
        bottomad = findViewById(R.id.bottomad_gallery);
        // Ads show only when AdPolicy allows. Type "0" puts two Audience Network banners built
        // from the same Facebook banner ID in the top and bottom containers; type "1" puts two
        // BannerAdView banners loaded through StringUtils.loadBanner. Any other type, or an empty
        // ID for the chosen type, leaves both containers empty.
        if (adChecker.shouldShowAds()) {
            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                if (!adConfig.getFacebookBannerId().equalsIgnoreCase("")) {
                    topAdView = new AdView(this, adConfig.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                    topad.addView(topAdView);
                    topAdView.loadAd();
                    bottomAdView = new AdView(this, adConfig.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                    bottomad.addView(bottomAdView);
                    bottomAdView.loadAd();
                }
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                if (!adConfig.getBannerId().equalsIgnoreCase("")) {
                    BannerAdView banner_ads = new BannerAdView(activity);
                    banner_ads.setAdSize(AdSizes.BANNER);
                    StringUtils.loadBanner(adConfig, banner_ads);
                    topad.addView(banner_ads);
                    BannerAdView banner_ads1 = new BannerAdView(activity);
                    banner_ads1.setAdSize(AdSizes.BANNER);
                    StringUtils.loadBanner(adConfig, banner_ads1);
                    bottomad.addView(banner_ads1);

                }
            }
        }
        /////ads///
        this.recyclerView = findViewById(R.id.recyclerGallery);
        // The folder list starts as a single vertical column; onItemClick later swaps in a
        // three-column grid for one folder's files.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // Created before the task below starts, because the task's onPreExecute shows this dialog;
        // it is not cancelable, so it stays up until onPostExecute dismisses it.
        this.loadingDialog = new LoadingDialog(this);
        this.loadingDialog.setMessage(getString(R.string.please_wait));
        this.loadingDialog.setCancelable(false);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryActivity.this.onBackPressed();
            }
        });
        // On this first run galleryAdapter is still null, so the task only builds the folder list.
        new LoadGalleryTask().execute(new Void[0]);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onItemClick(int viewId, final int position) {
        // Fades the list out over 150 ms and swaps adapters only in onAnimationEnd, so the change
        // happens while the list is invisible; it then fades back in over 150 ms.
        this.recyclerView.animate().alpha(0.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                GalleryActivity.this.showingFolders = false;
                // position is the tapped row of the folder list and indexes folders directly; the
                // new adapter takes that folder's paths and names as parallel lists, plus
                // galleryType.
                GalleryActivity.this.txtTittle.setText(GalleryActivity.this.folders.get(position).title);
                GalleryActivity.this.galleryAdapter = new GalleryAdapter(GalleryActivity.this.folders.get(position).paths, GalleryActivity.this.folders.get(position).names, GalleryActivity.this, GalleryActivity.this.galleryType);
                GalleryActivity.this.recyclerView.setLayoutManager(new GridLayoutManager(GalleryActivity.this, 3));
                GalleryActivity.this.recyclerView.setAdapter(GalleryActivity.this.galleryAdapter);
                // The select-all and lock buttons appear only once a folder's files are shown,
                // since they act on this adapter's selected array.
                GalleryActivity.this.btnGroup.setVisibility(View.VISIBLE);
                GalleryActivity.this.recyclerView.animate().alpha(1.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                    }
                });
            }
        });
    }

    @Override
    public void onItemLongClick(int viewId, int position) {
    }

    /**
     * Background job that, if an item adapter exists, moves every selected file into the vault
     * folder. It then rebuilds folders for the current galleryType and replaces the field in one
     * assignment at the end.
     */
    public class LoadGalleryTask extends AsyncTask<Void, Void, Void> {
        public LoadGalleryTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground; the dialog stays up until
            // onPostExecute.
            GalleryActivity.this.loadingDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Reads the adapter from the background thread; selected[i] pairs with paths.get(i),
            // so the first loop collects checked paths in display order.
            if (GalleryActivity.this.galleryAdapter != null) {
                ArrayList<String> selectedPaths = new ArrayList<>();
                int i = 0;
                while (true) {
                    if (i >= GalleryActivity.this.galleryAdapter.selected.length) {
                        break;
                    }
                    if (GalleryActivity.this.galleryAdapter.selected[i]) {
                        selectedPaths.add(GalleryActivity.this.galleryAdapter.paths.get(i));
                    }
                    i++;
                }
                // Each file is handled inside its own try, so an exception for one path is printed
                // and the loop goes on with the next.
                Iterator<String> it = selectedPaths.iterator();
                while (it.hasNext()) {
                    String path = it.next();
                    Log.e("GalleryActivity", path);
                    GalleryActivity galleryActivity = GalleryActivity.this;
                    File file = new File(path);
                    // A path whose file is already gone is skipped without touching the files dir,
                    // preferences or MediaStore.
                    if (file.exists()) {
                        try {
                            Uri fileUri = Uri.fromFile(file);
                            Cursor query = galleryActivity.getContentResolver().query(fileUri, new String[]{"_data"}, null, null, null);
                            String dataPath = null;
                            if (query != null && query.moveToFirst()) {
                                dataPath = query.getString(query.getColumnIndexOrThrow("_data"));
                                query.close();
                            }
                            if (dataPath == null) {
                                dataPath = fileUri.toString();
                            }
                            MimeTypeMap.getFileExtensionFromUrl(dataPath);
                            StringBuilder sb = new StringBuilder();
                            sb.append("FN: ");
                            sb.append(file.getName());
                            Log.e("FileName", sb.toString());
                            // The target is filesDir/folderName/ plus the same file name, e.g.
                            // /sdcard/DCIM/a.jpg with folderName Photos becomes
                            // <filesDir>/Photos/a.jpg. If that directory does not exist, the
                            // FileOutputStream constructor throws and the catch skips this file;
                            // an existing file of the same name is truncated and overwritten.
                            File hiddenFile = new File(galleryActivity.getFilesDir().getAbsolutePath() + File.separator + galleryActivity.folderName + File.separator + file.getName());
                            // Both channels close when the block ends, before the preference is
                            // written. transferFrom copies inChannel.size() bytes into the target
                            // from position 0. The preference then maps the hidden copy's absolute
                            // path to the source's absolute path, in a preferences file named
                            // after the package.
                            try (FileChannel inChannel = new FileInputStream(file).getChannel();
                                 FileChannel outChannel = new FileOutputStream(hiddenFile).getChannel()) {
                                if (inChannel != null) {
                                    outChannel.transferFrom(inChannel, 0, inChannel.size());
                                }
                            }
                            // remember the original location of the hidden copy
                            galleryActivity.getSharedPreferences(galleryActivity.getPackageName(), Context.MODE_PRIVATE).edit().putString(hiddenFile.getAbsolutePath(), file.getAbsolutePath()).apply();
                            ContentResolver contentResolver = galleryActivity.getContentResolver();
                            String absolutePath = file.getAbsolutePath();
                            // MediaStore rows are matched on _data, so the canonical path is tried
                            // first; if resolving it throws, the absolute path stays in use.
                            try {
                                absolutePath = file.getCanonicalPath();
                            } catch (IOException unused) {
                            }
                            Uri contentUri = MediaStore.Files.getContentUri("external");
                            // When the canonical path deletes no row and differs from the absolute
                            // path, the delete is retried once with the absolute path.
                            if (contentResolver.delete(contentUri, "_data=?", new String[]{absolutePath}) == 0) {
                                String originalPath = file.getAbsolutePath();
                                if (!originalPath.equals(absolutePath)) {
                                    contentResolver.delete(contentUri, "_data=?", new String[]{originalPath});
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Each branch builds a fresh list and assigns folders once, when it is complete, so
            // folders never holds a partly built list.
            int galleryType = GalleryActivity.this.galleryType;
            if (galleryType == 0 || galleryType == 1) {
                GalleryActivity galleryActivity = GalleryActivity.this;
                int type = galleryActivity.galleryType;
                ArrayList<Folder> folderList = new ArrayList<>();
                // Types 0 and 1 share this branch and differ only in the table queried. Rows come
                // newest first by datetaken, so each folder's paths are newest first. Folders are
                // ordered by when their first existing file is met.
                Cursor mediaCursor = galleryActivity.getApplicationContext().getContentResolver().query(type == 0 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "bucket_display_name"}, null, null, "datetaken DESC");
                if (mediaCursor != null) {
                    int dataColumn = mediaCursor.getColumnIndexOrThrow("_data");
                    int bucketColumn = mediaCursor.getColumnIndexOrThrow("bucket_display_name");
                    int folderIndex = 0;
                    while (mediaCursor.moveToNext()) {
                        String path = mediaCursor.getString(dataColumn);
                        Log.e("Column", path);
                        // A file at the storage root has no bucket name.
                        Log.e("Folder", String.valueOf(mediaCursor.getString(bucketColumn)));
                        // Linear search for a folder with the same bucket name; Objects.equals
                        // lets every row with a null bucket fall into one folder.
                        boolean found = false;
                        int j = 0;
                        while (true) {
                            if (j >= folderList.size()) {
                                break;
                            } else if (Objects.equals(folderList.get(j).name, mediaCursor.getString(bucketColumn))) {
                                found = true;
                                folderIndex = j;
                                break;
                            } else {
                                j++;
                            }
                        }
                        if (found) {
                            // Appending copies the folder's list and stores the copy. Only the
                            // first file of a new folder is checked with File.exists, so later
                            // rows for that folder are added whether or not their file exists.
                            ArrayList<String> paths = new ArrayList<>(folderList.get(folderIndex).paths);
                            paths.add(path);
                            folderList.get(folderIndex).paths = paths;
                        } else if (new File(path).exists()) {
                            ArrayList<String> paths = new ArrayList<>();
                            paths.add(path);
                            Folder folder = new Folder();
                            folder.setName(mediaCursor.getString(bucketColumn));
                            folder.paths = paths;
                            folderList.add(folder);
                        }
                    }
                    // A null cursor skips the loop and leaves an empty list.
                    mediaCursor.close();
                }
                GalleryActivity.this.folders = folderList;
                return null;
            } else if (galleryType == 2) {
                ArrayList<Folder> albumList = new ArrayList<>();
                // Rows come sorted by title and are grouped by album name. The getString indexes
                // follow this projection: 0 is title, 2 album and 4 _data. Each title goes into
                // names at the same index as its path in paths.
                Cursor audioCursor = GalleryActivity.this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"title", "artist", "album", "duration", "_data", "_id"}, null, null, "title");
                if (audioCursor != null) {
                    int albumIndex = 0;
                    while (audioCursor.moveToNext()) {
                        String title = audioCursor.getString(0);
                        audioCursor.getString(1);
                        String album = audioCursor.getString(2);
                        String path = audioCursor.getString(4);
                        boolean found = false;
                        int j = 0;
                        while (true) {
                            if (j >= albumList.size()) {
                                break;
                            } else if (Objects.equals(albumList.get(j).name, album)) {
                                found = true;
                                albumIndex = j;
                                break;
                            } else {
                                j++;
                            }
                        }
                        if (found) {
                            // Both lists are copied and extended together so that names stays
                            // index-aligned with paths.
                            ArrayList<String> paths = new ArrayList<>(albumList.get(albumIndex).paths);
                            ArrayList<String> names = new ArrayList<>(albumList.get(albumIndex).names);
                            paths.add(path);
                            names.add(title);
                            albumList.get(albumIndex).paths = paths;
                            albumList.get(albumIndex).names = names;
                        } else if (new File(path).exists()) {
                            ArrayList<String> paths = new ArrayList<>();
                            ArrayList<String> names = new ArrayList<>();
                            paths.add(path);
                            names.add(title);
                            Folder folder = new Folder();
                            folder.setName(album);
                            folder.paths = paths;
                            folder.names = names;
                            albumList.add(folder);
                        }
                    }
                    audioCursor.close();
                }
                GalleryActivity.this.folders = albumList;
                return null;
            } else {
                ArrayList<Folder> typeList = new ArrayList<>();
                // With a null projection every column comes back. Rows are skipped when column 7
                // is null, contains image/, video/ or audio/, or equals application/zip; the rest
                // are grouped by extension, and column 1 is used as the path.
                Cursor fileCursor = GalleryActivity.this.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null);
                if (fileCursor == null) {
                    // A null cursor still replaces folders, with an empty list.
                    GalleryActivity.this.folders = typeList;
                    return null;
                }
                // typeIndex keeps its value between rows but is read only after the search below
                // sets found.
                int typeIndex = 0;
                while (fileCursor.moveToNext()) {
                    if (fileCursor.getString(7) != null && !fileCursor.getString(7).contains("image/")) {
                        if (!fileCursor.getString(7).contains("video/")) {
                            if (!fileCursor.getString(7).contains("audio/")) {
                                if (fileCursor.getString(7).equals("application/zip")) {
                                    continue;
                                } else {
                                    String path = fileCursor.getString(1);
                                    if (new File(path).exists()) {
                                        // Extension is the text after the last dot of the file's
                                        // name. When the name has no dot or ends with one, the
                                        // localized "unknow" string is used instead.
                                        int dotIndex = path.lastIndexOf(".");
                                        String extension;
                                        if (dotIndex > path.lastIndexOf("/") && dotIndex < path.length() - 1) {
                                            extension = path.substring(dotIndex + 1, path.length());
                                        } else {
                                            extension = GalleryActivity.this.getString(R.string.unknow);
                                        }
                                        // The group name is the extension with its first letter
                                        // upper-cased, e.g. "report.pdf" gives "Pdf".
                                        String typeName = extension.substring(0, 1).toUpperCase() + extension.substring(1);
                                        Log.e("absolutePathOfImage", path);
                                        Log.e("Folder", typeName);
                                        boolean found = false;
                                        int j = 0;
                                        while (true) {
                                            if (j >= typeList.size()) {
                                                break;
                                            } else if (typeList.get(j).name.equals(typeName)) {
                                                found = true;
                                                typeIndex = j;
                                                break;
                                            } else {
                                                j++;
                                            }
                                        }
                                        String fileName = "Unknown";
                                        if (found) {
                                            // nameStart is lastIndexOf("/") + 1, so it is at least
                                            // 0. For "/sdcard/a.txt", nameStart is 8 and nameEnd
                                            // is 9, giving "a". A name with no dot, even in a
                                            // folder whose name has one, stays "Unknown".
                                            int nameStart = path.lastIndexOf("/") + 1;
                                            int nameEnd = path.lastIndexOf(".");
                                            if (!(nameStart == -1 || nameEnd < nameStart)) {
                                                fileName = path.substring(nameStart, nameEnd);
                                            }
                                            // As in the other branches, names is extended
                                            // alongside paths so each name stays at its path's
                                            // index.
                                            ArrayList<String> paths = new ArrayList<>(typeList.get(typeIndex).paths);
                                            ArrayList<String> names = new ArrayList<>(typeList.get(typeIndex).names);
                                            paths.add(path);
                                            names.add(fileName);
                                            typeList.get(typeIndex).paths = paths;
                                            typeList.get(typeIndex).names = names;
                                        } else if (new File(path).exists()) {
                                            ArrayList<String> paths = new ArrayList<>();
                                            ArrayList<String> names = new ArrayList<>();
                                            int nameStart = path.lastIndexOf("/") + 1;
                                            int nameEnd = path.lastIndexOf(".");
                                            if (!(nameStart == -1 || nameEnd < nameStart)) {
                                                fileName = path.substring(nameStart, nameEnd);
                                            }
                                            paths.add(path);
                                            names.add(fileName);
                                            Folder folder = new Folder();
                                            folder.setName(typeName);
                                            folder.paths = paths;
                                            folder.names = names;
                                            typeList.add(folder);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                fileCursor.close();
                GalleryActivity.this.folders = typeList;
                return null;
            }
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Starts a 150 ms fade-out with FadeOutListener as its listener. The dialog is
            // dismissed right away rather than after the fade, and an exception from dismiss is
            // only printed.
            GalleryActivity.this.recyclerView.animate().alpha(0.0f).setDuration(150).setListener(new FadeOutListener(GalleryActivity.this));
            try {
                GalleryActivity.this.loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishes this activity when a LOCAL_BROADCAST_MANAGER_INTENT local broadcast arrives. It is
     * registered in onResume and unregistered only in onDestroy, so it still fires while the
     * activity is paused or stopped.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("AccelerometerService", "GalleryActivity Finished");
            finish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the Audience Network views are kept in fields and destroyed; this class holds no
        // reference to the BannerAdView banners.
        if (topAdView != null) topAdView.destroy();
        if (bottomAdView != null) bottomAdView.destroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, with the action shared by the app's other screens.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
