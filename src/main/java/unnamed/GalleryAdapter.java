package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import syrevex.ovideo.svault.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The grid of one gallery group: thumbnails for images (type 0) and videos (type 1), an icon and
 * the name for audio (2) and other files (3). A tap toggles the item in selected; a long press is
 * reported to the listener.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    public ArrayList<String> paths;
    public ArrayList<String> names;
    public ItemClickListener listener;
    public int galleryType;
    public boolean[] selected;

    public GalleryAdapter(ArrayList<String> paths, ArrayList<String> names, ItemClickListener listener, int galleryType) {
        this.paths = paths;
        this.names = names;
        this.listener = listener;
        this.galleryType = galleryType;
        this.selected = new boolean[paths.size()];
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbView;
        public TextView nameView;
        public View selectedView;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.imgGalleryThumb);
            nameView = itemView.findViewById(R.id.txtGalleryName);
            selectedView = itemView.findViewById(R.id.viewGallerySelected);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                selected[position] = !selected[position];
                notifyItemChanged(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemLongClick(v.getId(), position);
            }
            return true;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (galleryType == 0 || galleryType == 1) {
            holder.nameView.setVisibility(View.GONE);
            Glide.with(holder.thumbView.getContext()).load(new File(paths.get(position))).centerCrop().into(holder.thumbView);
        } else {
            Glide.with(holder.thumbView.getContext()).clear(holder.thumbView);
            holder.thumbView.setImageResource(galleryType == 2 ? R.drawable.img_gallery_audio : R.drawable.img_gallery_file);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(names.get(position));
        }
        holder.selectedView.setVisibility(selected[position] ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
