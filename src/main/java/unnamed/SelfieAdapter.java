package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import syrevex.ovideo.svault.R;

/**
 * The intruder photos: thumbnail and name of each. A long press starts selection; in selection
 * mode a tap toggles a photo, and unselecting the last one ends selection, reported as view id -1.
 * Outside selection mode a tap is reported to the listener.
 */
public class SelfieAdapter extends RecyclerView.Adapter<SelfieAdapter.Holder> {
    public final Context context;
    /**
     * Selection lives in each item's selected flag, on the list passed in.
     */
    public final ArrayList<VaultItem> items;
    public final ItemClickListener listener;
    public boolean selectionMode;

    public SelfieAdapter(Context context, ArrayList<VaultItem> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_intruder_selfie, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VaultItem item = items.get(position);
        Glide.with(context).load(new File(item.path)).centerCrop().into(holder.thumbnail);
        holder.name.setText(item.name);
        // The checked state is bound even when the checkbox is hidden, so recycled rows never
        // carry a stale check.
        holder.check.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(item.selected);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final ImageView thumbnail;
        public final TextView name;
        public final CheckBox check;

        public Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imgSelfieThumbnail);
            name = view.findViewById(R.id.txtSelfieName);
            check = view.findViewById(R.id.cbxSelfieSelected);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the row is being removed or laid out, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) return;
            if (!selectionMode) {
                listener.onItemClick(v.getId(), position);
                return;
            }
            VaultItem item = items.get(position);
            item.selected = !item.selected;
            // If any item is still selected, selection mode continues and only the tapped row is
            // redrawn.
            for (VaultItem other : items) {
                if (other.selected) {
                    notifyItemChanged(position);
                    return;
                }
            }
            // The last item was unselected: selection ends, all rows are redrawn to hide the
            // checkboxes, and -1 is reported with the tapped position.
            selectionMode = false;
            notifyDataSetChanged();
            listener.onItemClick(-1, position);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return false;
            // A long press always selects the pressed item, even in selection mode, and keeps the
            // other selections.
            items.get(position).selected = true;
            selectionMode = true;
            notifyDataSetChanged();
            listener.onItemLongClick(v.getId(), position);
            return true;
        }
    }
}
