/*
 * Handles a tap on a row's primary radio in MssLineAdapter. It moves the single primary selection
 * to this row by unchecking the old row's radio and hiding its label, then showing this row's
 * label and notifying the adapter's primary listener.
 */
package app.adapters;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;

class LinePrimaryClickListener implements View.OnClickListener {

    final int position;
    final MssLineAdapter adapter;
    final MssLineAdapter.LineHolder holder;

    LinePrimaryClickListener(MssLineAdapter adapter, int position, MssLineAdapter.LineHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Tapping the row that is already selected does nothing, so the listener fires only on a
        // real change.
        if(adapter.selectedPosition != position) {
            RecyclerView.ViewHolder selectedHolder = adapter.recyclerView.findViewHolderForAdapterPosition(adapter.selectedPosition);
            // no holder when nothing is selected yet or the selected row is off screen
            if(selectedHolder != null && selectedHolder.itemView != null) {
                RadioButton selectedRadio = (RadioButton) selectedHolder.itemView.findViewById(R.id.line_primary);
                TextView selectedText = (TextView) selectedHolder.itemView.findViewById(R.id.line_primary_text);
                selectedRadio.setChecked(false);
                selectedText.setVisibility(View.GONE);
            }
            holder.primaryText.setVisibility(View.VISIBLE);
            // Kept on the adapter so the next tap knows which row to clear; the adapter's bind
            // also sets it for the row whose line is primary.
            adapter.selectedPosition = position;
            if (adapter.primaryListener != null) {
                adapter.primaryListener.onItemChildClick(position, adapter, R.id.line_primary);
            }
        }

    }
}
