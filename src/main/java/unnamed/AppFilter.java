/*
 * Acts as the Filter for LockAppsAdapter: performFiltering reads the adapter's allItems and
 * returns the matching subset, and publishResults stores that subset in the adapter's items and
 * triggers a redraw. The two methods share nothing but the FilterResults passed between them.
 */
package unnamed;

import android.util.Log;
import android.widget.Filter;

import java.util.ArrayList;

/**
 * Case-insensitive substring filter on app names; the adapter's shown list is replaced only when
 * the results are published on the main thread.
 */
public class AppFilter extends Filter {
    private final LockAppsAdapter adapter;

    public AppFilter(LockAppsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        String word = constraint.toString();
        ArrayList<AppItem> items;
        if (word.isEmpty()) {
            // An empty query restores the full list.
            items = adapter.allItems;
            Log.e("ADAPTER", "EMPTY STRING!");
        } else {
            ArrayList<AppItem> filteredList = new ArrayList<>();
            for (AppItem item : adapter.allItems) {
                // An error on one item, such as a null appName, is printed and only that item is
                // skipped; the rest are still checked.
                try {
                    // Both sides are lowercased, so a query of "cam" matches an app named
                    // "Camera".
                    if (item.appName.toLowerCase().contains(word.toLowerCase())) {
                        filteredList.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            items = filteredList;
        }
        FilterResults results = new FilterResults();
        // For an empty query this is the adapter's own allItems list, not a copy, so the shown
        // list and the full list become the same object.
        results.values = items;
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        try {
            // The unchecked cast holds because performFiltering stores only ArrayList<AppItem> in
            // values.
            adapter.items = (ArrayList<AppItem>) results.values;
            adapter.notifyDataSetChanged();
            Log.e("FILTER", "DATA CHANGE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
