/*
 * Forwards a click on a group row to the adapter's addListener, passing the group that row was
 * bound to.
 */
package app.adapters;

import android.view.View;

import com.m1.mym1.bean.VasGroup;

class VasAddClickListener implements View.OnClickListener {
    final VasGroupAdapter adapter;
    final VasGroup group;

    VasAddClickListener(VasGroupAdapter adapter, VasGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        adapter.addListener.onVasGroupSelected(group);
    }
}
