package unnamed;

import android.util.Log;
import android.widget.Filter;

import java.util.ArrayList;

/**
 * Case-insensitive substring filter on app names that writes into the adapter's lists directly.
 */
public class AppFilter extends Filter {
    private final LockAppsAdapter adapter;

    public AppFilter(LockAppsAdapter listToFilter) {
        this.adapter = listToFilter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        // A null constraint throws here, since performFiltering does not guard it.
        String word = constraint.toString();
        if (word.isEmpty()) {
            adapter.items = new ArrayList<AppItem>();
            // An empty query restores the full list; the fresh list assigned just before is
            // discarded.
            adapter.items = adapter.allItems;
            Log.e("ADAPTER", "EMPTY STRING!");
        } else {
            ArrayList<AppItem> filteredList = new ArrayList<>();
            for (AppItem item : adapter.allItems) {
                try {
                    if (item.appName.toLowerCase().contains(word.toLowerCase())) {
                        filteredList.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adapter.items = filteredList;
        }
        FilterResults results = new FilterResults();
        results.values = adapter.items;
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        try {
            // items is already set during filtering; this assignment repeats it before the
            // refresh.
            adapter.items = (ArrayList<AppItem>) results.values;
            adapter.notifyDataSetChanged();
            Log.e("FILTER", "DATA CHANGE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
