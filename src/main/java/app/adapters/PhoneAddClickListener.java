/*
 * Reports a tap on an empty row's add button to NominateLinesAdapter's listener, with the bound
 * position; the adapter creates this only while a listener is set.
 */
package app.adapters;

import android.view.View;

import com.m1.mym1.R;

class PhoneAddClickListener implements View.OnClickListener {

    final int position;
    final NominateLinesAdapter adapter;

    PhoneAddClickListener(NominateLinesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onItemChildClick(position, adapter, R.id.phone_add_icon);
    }
}
