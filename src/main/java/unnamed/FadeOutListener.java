package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import syrevex.ovideo.svault.Activity.GalleryActivity;
import syrevex.ovideo.svault.R;

/**
 * Ends the gallery's fade-out: puts the group list (with a fresh selection state) in place of
 * whatever the list showed, then fades it back in.
 */
public class FadeOutListener extends AnimatorListenerAdapter {
    public GalleryActivity activity;

    public FadeOutListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        int[] titles = {R.string.gallery_images, R.string.gallery_videos, R.string.gallery_audio, R.string.gallery_files};
        activity.showingFolders = true;
        activity.txtTittle.setText(titles[activity.galleryType >= 0 && activity.galleryType < 3 ? activity.galleryType : 3]);
        activity.btnGroup.setVisibility(View.GONE);
        activity.allSelected = false;
        activity.imgSelectAll.setImageResource(R.drawable.img_select_all);
        activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        activity.recyclerView.setAdapter(new FolderListAdapter(activity.folders, activity));
        // Cleared, so this listener does not run again when the fade-in ends.
        activity.recyclerView.animate().alpha(1.0f).setDuration(150).setListener(null);
    }
}
