/*
 * Lists apps in a RecyclerView in one of two modes fixed at construction: lock mode shows a lock
 * icon that toggles a per-app boolean, and the other mode shows a checkbox that picks the single
 * app to open on a face-down action. All state lives in the app's private preferences file named
 * after its package and is read again on every bind and click instead of being cached. AppFilter
 * narrows items while allItems keeps the full list. A lock can be toggled only with usage access;
 * without it a dialog opens and reports back through onDialogResult.
 */
package unnamed;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import syrevex.ovideo.svault.R;

import java.util.ArrayList;

public class LockAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, DialogResultListener {

    public Context context;
    /**
     * The full unfiltered list; AppFilter reads it but never changes it.
     */
    public ArrayList<AppItem> allItems;
    /**
     * The rows currently shown, indexed by adapter position; AppFilter replaces it with a filtered
     * list or with allItems itself.
     */
    public ArrayList<AppItem> items = new ArrayList<>();
    /**
     * True shows the lock icon and hides the checkbox; false does the reverse.
     */
    public boolean lockMode;

    /**
     * allItems and items start as the same list object, so filtering must assign a new list to
     * items rather than edit it in place.
     */
    public LockAppsAdapter(ArrayList<AppItem> items, Context context, boolean lockMode) {
        allItems = items;
        this.context = context;
        this.items = items;
        this.lockMode = lockMode;
        // Reset the face-down selection when the selected app is not in the list
        boolean selectedAppMissing = true;
        String selectedApp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("SHARED_PREF_SELECTED_APP_TO_OPEN", "");
        for (AppItem app : items) {
            if (app.packageName.equals(selectedApp)) {
                selectedAppMissing = false;
                break;
            }
        }
        // This also runs when the stored selection is already empty or the list is empty, so in
        // those cases the close-app flag is always set to true again.
        if (selectedAppMissing) {
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("SHARED_PREF_SELECTED_APP_TO_OPEN", "").apply();
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true).apply();
        }
    }

    /**
     * Inner class, so it reads context, items and lockMode from the adapter; it handles clicks on
     * both the lock icon and the checkbox.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public ImageView lockView;
        public TextView nameView;
        public TextView packageView;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgIcon);
            lockView = itemView.findViewById(R.id.imgLock);
            lockView.setOnClickListener(this);
            // The font is loaded from assets again for every holder created, from the file named
            // by the interface_font string.
            Typeface customFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.interface_font));
            nameView = itemView.findViewById(R.id.txtAppName);
            nameView.setTypeface(customFont);
            packageView = itemView.findViewById(R.id.txtPackageName);
            packageView.setTypeface(customFont);
            checkBox = itemView.findViewById(R.id.cbxSelectAppToOpen);
            checkBox.setOnClickListener(this);


            // Only one control is visible per row, although both have this holder as their click
            // listener.
            if (lockMode) {
                checkBox.setVisibility(View.GONE);
            } else {
                lockView.setVisibility(View.GONE);
            }

        }

        /**
         * Kept per holder, so a new selection toast from this row cancels this row's previous one
         * but not toasts from other rows.
         */
        public Toast lastToast;
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cbxSelectAppToOpen) {
                if (checkBox.isChecked()) {
                    // The checkbox has already toggled when onClick runs, so checked means this
                    // row was just selected; its package replaces any earlier choice.
                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("SHARED_PREF_SELECTED_APP_TO_OPEN", items.get(getAdapterPosition()).packageName).apply();
                    if (lastToast != null) {
                        lastToast.cancel();
                    }
                    lastToast = Toast.makeText(context, "On facedown action " + items.get(getAdapterPosition()).appName + " will open.", Toast.LENGTH_SHORT);
                    lastToast.show();
                } else {
                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("SHARED_PREF_SELECTED_APP_TO_OPEN", "").apply();
                }
                // A full refresh is needed so the row selected before gets unchecked.
                LockAppsAdapter.this.notifyDataSetChanged();
            } else if (id == R.id.imgLock) {
                if (isUsageStatsPermissionAllowed()) {
                    // Flips the stored flag for this package, where a missing key counts as
                    // unlocked; an app with no entry becomes true on its first tap.
                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(items.get(getAdapterPosition()).packageName, !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(items.get(getAdapterPosition()).packageName, false)).apply();
                    LockAppsAdapter.this.notifyItemChanged(getAdapterPosition());
                    // apply updates the in-memory preferences at once, so the new value is read
                    // back here and the toast appears only when the app became locked.
                    if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(items.get(getAdapterPosition()).packageName, false)) {
                        Toast.makeText(context, items.get(getAdapterPosition()).appName + " is protected!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without usage access nothing is toggled; the dialog answers through
                    // onDialogResult.
                    new UsageAccessDialog(context, LockAppsAdapter.this).show();
                }
            }
        }
    }

    /**
     * Icon and texts come from the item; lock and selection state come from preferences on every
     * bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.iconView.setImageDrawable(items.get(position).icon);
        viewHolder.nameView.setText(items.get(position).label);
        viewHolder.packageView.setText(items.get(position).packageLabel);
        if (lockMode) {
            if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(items.get(position).packageName, false)) {
                viewHolder.lockView.setImageResource(R.drawable.img_lock_apps);
            } else {
                viewHolder.lockView.setImageResource(R.drawable.img_unlock_apps);
            }
        } else {
            // Setting false explicitly matters because a recycled holder may still carry an
            // earlier check.
            if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("SHARED_PREF_SELECTED_APP_TO_OPEN", "").equals(items.get(position).packageName)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lock_apps, parent, false));
    }

    @Override
    public void onDialogResult(int buttonId, String type) {
        // Any button but OK counts as a refusal.
        if (buttonId == R.id.btnOk) {
            // The usage access settings action exists only from API 21; below that an OK press
            // only logs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context.startActivity(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
                Toast.makeText(context, context.getString(R.string.usage_access_permission, context.getString(R.string.app_name)), Toast.LENGTH_LONG).show();
            }
            Log.e("PERMISSION", "ACTION_USAGE_ACCESS_SETTINGS NOT ALLOWED");
        } else {
            Log.e("PERMISSION", "ACTION_USAGE_ACCESS_SETTINGS ALLOWED");
        }
    }

    @Override
    public Filter getFilter() {
        return new AppFilter(this);
    }

    // Usage access counts as granted when the app op is allowed, or on API 23+
    // when the op is default and the permission is held.
    private boolean isUsageStatsPermissionAllowed() {
        // Below API 21 no check is made and true is returned.
        boolean isPermitted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOpsManager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            // Mode stays MODE_ALLOWED when AppOpsManager is missing, so that case also counts as
            // granted.
            int mode = AppOpsManager.MODE_ALLOWED;
            if (appOpsManager != null) {
                mode = appOpsManager
                        .checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                android.os.Process.myUid(), context
                                        .getPackageName());
            }
            // For example, MODE_DEFAULT on API 23 with PACKAGE_USAGE_STATS granted gives true,
            // while MODE_IGNORED gives false.
            isPermitted = (mode == AppOpsManager.MODE_ALLOWED)
                    || ((mode == AppOpsManager.MODE_DEFAULT
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && context
                    .checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED));
        }
        return isPermitted;
    }
}
