/*
 * Forwards a click on a subscribed group row to the adapter's cancelListener, passing the group
 * that row was bound to.
 */
package app.adapters;

import android.view.View;

import com.m1.mym1.bean.VasGroup;

class VasCancelClickListener implements View.OnClickListener {
    final VasGroupAdapter adapter;
    final VasGroup group;

    VasCancelClickListener(VasGroupAdapter adapter, VasGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        adapter.cancelListener.onVasGroupSelected(group);
    }
}
