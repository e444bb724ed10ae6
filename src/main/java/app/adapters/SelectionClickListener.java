/*
 * On click, records the clicked footer holder in the adapter, hides that footer's add row, then
 * asks the adapter to add a line.
 */
package app.adapters;

import android.view.View;

class SelectionClickListener implements View.OnClickListener {
    final MssAddLinesAdapter adapter;
    final MssAddLinesAdapter.AddLineFooterHolder item;

    SelectionClickListener(MssAddLinesAdapter adapter, MssAddLinesAdapter.AddLineFooterHolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The footer is stored before addLine is called, so it is already in place during that
        // call.
        adapter.footerHolder = item;
        item.addRow.setVisibility(View.GONE);

        adapter.addLine();
    }
}
