package unnamed;

/**
 * Receives taps and long presses on a list row: the id of the view that was touched and the row's
 * position.
 */
public interface ItemClickListener {
    void onItemClick(int viewId, int position);

    void onItemLongClick(int viewId, int position);
}
