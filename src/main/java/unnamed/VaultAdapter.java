package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;

import syrevex.ovideo.svault.R;

/**
 * The vault listing over VaultManager's items, as list or grid rows: an icon by type (a thumbnail
 * for images), the name and the options view. A long press starts the selection mode; a tap then
 * toggles a row, and unselecting the last one ends it (reported with view id -1).
 */
public class VaultAdapter extends RecyclerView.Adapter<VaultAdapter.Holder> {
    public final Context context;
    public final ItemClickListener listener;
    public final boolean gridMode;
    public final boolean multiSelectMode;
    /**
     * Selection mode starts off. multiSelectMode is fixed at construction.
     */
    public boolean selectionMode = false;

    public VaultAdapter(Context context, ItemClickListener listener, boolean gridMode, boolean multiSelectMode) {
        this.context = context;
        this.listener = listener;
        this.gridMode = gridMode;
        this.multiSelectMode = multiSelectMode;
    }

    public void exitSelectionMode() {
        selectionMode = false;
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // No copy is kept here. Whoever changes the manager's listing must notify this adapter.
        return VaultManager.getInstance().items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // gridMode is final, so every holder uses the same layout.
        int layout = gridMode ? R.layout.item_vault_grid : R.layout.item_vault_list;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VaultItem item = VaultManager.getInstance().items.get(position);
        // Grid rows use the name cut after 8 characters, list rows the one cut after 17.
        holder.name.setText(gridMode ? item.shortName : item.displayName);
        if (item.type == 0) {
            // If an image fails to load, the image icon is shown instead.
            Glide.with(context).load(new File(item.path)).error(iconFor(0)).centerCrop().into(holder.icon);
        } else {
            // Any Glide load pending on a recycled holder is cancelled, so an earlier thumbnail
            // cannot land over this type icon.
            Glide.with(context).clear(holder.icon);
            holder.icon.setImageResource(iconFor(item.type));
        }
        // The options view is INVISIBLE rather than GONE, so rows keep their layout while
        // selecting.
        holder.options.setVisibility(selectionMode || multiSelectMode ? View.INVISIBLE : View.VISIBLE);
        // The highlight shows only in selection mode, so selected flags left over outside it are
        // not visible.
        holder.itemView.setBackgroundColor(selectionMode && item.selected
                ? ContextCompat.getColor(context, R.color.vault_row_selected) : Color.TRANSPARENT);
    }

    /**
     * Type 3, and any type not listed, gets the generic file icon.
     */
    public static int iconFor(int type) {
        switch (type) {
            case 0:
                return R.drawable.img_vault_image;
            case 1:
                return R.drawable.img_vault_video;
            case 2:
                return R.drawable.img_vault_audio;
            case 4:
                return R.drawable.img_vault_folder;
            default:
                return R.drawable.img_vault_file;
        }
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final ImageView icon;
        public final TextView name;
        public final View options;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.imgVaultItemIcon);
            name = view.findViewById(R.id.txtVaultItemName);
            options = view.findViewById(R.id.imgSeparatorSettings);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            // Taps on the row and on the options view share onClick, and the reported view id
            // tells them apart.
            options.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (!selectionMode) {
                listener.onItemClick(view.getId(), position);
                return;
            }
            VaultItem item = VaultManager.getInstance().items.get(position);
            item.selected = !item.selected;
            // After -1 is reported, selectionMode stays on until exitSelectionMode is called.
            notifyItemChanged(position);
            for (VaultItem other : VaultManager.getInstance().items) {
                if (other.selected) {
                    return;
                }
            }
            listener.onItemClick(-1, position);
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            // Returning false leaves the press unhandled, so the view then performs a click and
            // the long press toggles like a tap.
            if (selectionMode || multiSelectMode || position == RecyclerView.NO_POSITION) {
                return false;
            }
            selectionMode = true;
            // Selections left from earlier are cleared, so only the pressed row starts selected.
            VaultManager.getInstance().clearSelection();
            VaultManager.getInstance().items.get(position).selected = true;
            notifyDataSetChanged();
            listener.onItemLongClick(view.getId(), position);
            return true;
        }
    }
}
