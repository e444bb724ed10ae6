package app.adapters;

import android.view.View;

/**
 * A Listener that triggers the onServiceSelected call when a service is selected.
 */
class ServiceRowListener implements View.OnClickListener {
    /**
     * Adapter whose selection listener receives the click; it must be set before any click
     * arrives.
     */
    final ServiceListAdapter adapter;
    /**
     * Row index captured at bind time; it stays fixed until the row is bound again.
     */
    final int position;

    ServiceRowListener(ServiceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectionListener.onServiceSelected(this.position);
    }
}
