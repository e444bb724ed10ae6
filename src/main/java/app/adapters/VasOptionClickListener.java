package app.adapters;

import android.view.View;

import com.m1.mym1.bean.Vas;

/**
 * A listener that is triggered when a VAS option is clicked.
 */
class VasOptionClickListener implements View.OnClickListener {

    /**
     * Adapter whose listener gets the click; the listener is present whenever this was attached.
     */
    final VasListAdapter adapter;
    final Vas vas;

    VasOptionClickListener(VasListAdapter adapter, Vas vas) {
        this.adapter = adapter;
        this.vas = vas;
    }

    @Override
    public void onClick(View v) {
        // Passes the VAS object bound when the listener was made, not a position.
        adapter.listener.onVasClicked(vas);
    }
}
