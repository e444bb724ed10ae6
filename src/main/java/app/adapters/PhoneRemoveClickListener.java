/*
 * Reports a tap on a row's remove button to NominateEditAdapter's listener, with the bound
 * position; the adapter creates this only while a listener is set.
 */
package app.adapters;

import android.view.View;

import com.m1.mym1.R;

class PhoneRemoveClickListener implements View.OnClickListener {

    final int position;
    final NominateEditAdapter adapter;

    PhoneRemoveClickListener(NominateEditAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onItemChildClick(position, adapter, R.id.phone_remove_icon);
    }
}
