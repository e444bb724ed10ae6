/*
 * Forwards a tap on a row's close icon to the adapter's close listener, with the position captured
 * at bind time; nothing happens while no listener is set.
 */
package app.adapters;

import android.view.View;

import com.m1.mym1.R;

class LineCloseClickListener implements View.OnClickListener {

    final int position;
    final MssLineAdapter adapter;

    LineCloseClickListener(MssLineAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.closeListener != null) {
            adapter.closeListener.onItemChildClick(position, adapter, R.id.line_close);
        }
    }
}
