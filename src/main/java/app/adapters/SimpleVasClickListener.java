package app.adapters;

import android.view.View;

import com.m1.mym1.bean.Vas;

/**
 * A Listener that triggers the onVasSelected call when a VAS is clicked.
 */
class SimpleVasClickListener implements View.OnClickListener {
    final SimpleVasListAdapter adapter;
    final Vas vas;

    SimpleVasClickListener(SimpleVasListAdapter adapter, Vas vas) {
        this.adapter = adapter;
        this.vas = vas;
    }

    @Override
    public void onClick(View v) {
        adapter.selectionListener.onVasSelected(this.vas);
    }
}
