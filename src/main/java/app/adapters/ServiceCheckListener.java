package app.adapters;

import android.view.View;

/**
 * A Listener that triggers the onServiceSelected call when a service's checkbox is selected.
 */
class ServiceCheckListener implements View.OnClickListener {
    /**
     * Adapter whose selection listener receives the click; it must be set before any click
     * arrives.
     */
    final ServiceListAdapter adapter;
    /**
     * Row index captured when the row was bound; it is not updated if the list changes without a
     * rebind.
     */
    final int position;

    ServiceCheckListener(ServiceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectionListener.onServiceSelected(this.position);
    }
}
