package app.adapters;

import android.view.View;

/**
 * Empties the name field and hides the clear button. setText also fires the row's text watcher,
 * which stores the empty name.
 */
class ClearTextListener implements android.view.View.OnClickListener {

    final ServiceEditAdapter adapter;
    final ServiceEditAdapter.ServiceViewHolder holder;

    ClearTextListener(ServiceEditAdapter adapter, ServiceEditAdapter.ServiceViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.nameInput.setText("");
        holder.clearButton.setVisibility(View.GONE);
    }
}
