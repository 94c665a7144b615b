package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import syrevex.ovideo.svault.R;

import java.util.ArrayList;

/**
 * The gallery's group list: each group's title and item count; a tap is reported to the listener
 * with the row's position.
 */
public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.ViewHolder> {
    public ArrayList<Folder> folders;
    public ItemClickListener listener;

    public FolderListAdapter(ArrayList<Folder> folders, ItemClickListener listener) {
        this.folders = folders;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView countView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtGalleryFolderTitle);
            countView = itemView.findViewById(R.id.txtGalleryFolderCount);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(v.getId(), position);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Folder folder = folders.get(position);
        holder.titleView.setText(folder.title);
        holder.countView.setText(String.valueOf(folder.paths.size()));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }
}
