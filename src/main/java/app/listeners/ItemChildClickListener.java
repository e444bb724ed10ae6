package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A tap on a child view of a list row: the row's position, the adapter it belongs to and the id
 * of the tapped view.
 */
public interface ItemChildClickListener {
    void onItemChildClick(int position, RecyclerView.Adapter adapter, int viewId);
}
