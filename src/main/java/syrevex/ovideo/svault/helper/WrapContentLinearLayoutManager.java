/*
 * A vertical LinearLayoutManager that catches an IndexOutOfBoundsException thrown while laying out
 * children, logs it, and ends that layout pass without rethrowing.
 */
package syrevex.ovideo.svault.helper;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        // Vertical, and false means items are not laid out in reverse order.
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("RecyclerView", "Index out of bounds!");
        }
    }

}
