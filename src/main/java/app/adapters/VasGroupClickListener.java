package app.adapters;

import android.view.View;

import com.m1.mym1.bean.VasGroup;

/**
 * A listener that is triggered when a VAS group is clicked.
 */
class VasGroupClickListener implements View.OnClickListener {

    /**
     * Adapter whose listener gets the click; the listener is present whenever this was attached.
     */
    final VasListAdapter adapter;
    final VasGroup group;

    VasGroupClickListener(VasListAdapter adapter, VasGroup group) {
        this.adapter = adapter;
        this.group = group;
    }


    @Override
    public void onClick(View v) {
        // Passes the group bound when the listener was made, not a position.
        adapter.listener.onGroupClicked(group);
    }
}
