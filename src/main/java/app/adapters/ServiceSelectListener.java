package app.adapters;

import android.view.View;

/**
 * Keeps a single checked button across rows: unchecks the previously selected button, notifies the
 * listener, then records this button. The adapter's listener must be non-null.
 */
class ServiceSelectListener implements android.view.View.OnClickListener {

    final ServiceSelectAdapter adapter;
    final String serviceId;
    final ServiceSelectAdapter.RadioViewHolder holder;

    ServiceSelectListener(ServiceSelectAdapter adapter, String serviceId, ServiceSelectAdapter.RadioViewHolder holder) {
        this.adapter = adapter;
        this.serviceId = serviceId;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectedButton != null && adapter.selectedButton != holder.radioButton) {
            adapter.selectedButton.setChecked(false);
        }
        adapter.listener.onServiceSelected(serviceId);
        adapter.selectedButton = holder.radioButton;
    }
}
