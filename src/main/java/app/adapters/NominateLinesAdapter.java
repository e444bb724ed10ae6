/*
 * Shows nominated lines where each row is either filled, showing its number, or empty, showing an
 * input and an add button. Text typed into an empty row is written back to that row's linenumber
 * by a watcher each holder owns. The add button reports the row position to the adapter's
 * listener.
 */
package app.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ItemChildClickListener;

import com.m1.mym1.R;
import com.m1.mym1.bean.NominateLinesDetail;

import java.util.ArrayList;
import java.util.List;

public class NominateLinesAdapter extends RecyclerView.Adapter<NominateLinesAdapter.NominateLinesHolder> {

    public List<NominateLinesDetail> lines;
    ItemChildClickListener listener;

    public NominateLinesAdapter(List<NominateLinesDetail> lines1) {
        lines = new ArrayList<>(lines1);
    }

    public void setListener(ItemChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(NominateLinesHolder holder, int position) {
        NominateLinesDetail line = lines.get(position);

        if (line != null) {
            // Set before setText below, because setText fires the watcher, which must write to
            // this row rather than the one the recycled holder showed before.
            holder.lineWatcher.setPosition(position);
            // An empty linenumber selects the entry layout, and any other value selects the
            // display layout; after the user types "9" into an empty row, linenumber becomes "9",
            // so the next bind of that row shows the display layout.
            if (line.linenumber.isEmpty()) {
                holder.displayRow.setVisibility(View.GONE);
                holder.enterRow.setVisibility(View.VISIBLE);
                // Clears any text the recycled holder's input still held.
                holder.lineInput.setText(line.linenumber);
                if (listener != null) {
                    // Wired only when a listener is set at bind time, which PhoneAddClickListener
                    // relies on.
                    holder.phoneAddButton.setOnClickListener(new PhoneAddClickListener(this, position));
                }
            } else {
                holder.displayRow.setVisibility(View.VISIBLE);
                holder.enterRow.setVisibility(View.GONE);
                holder.serviceIdText.setText(line.linenumber);
            }
        }
    }

    @Override
    public NominateLinesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nominate_lines_item, parent, false);
        // Each holder gets its own watcher, attached once in the holder constructor and pointed at
        // a row by setPosition on every bind.
        LineNumberWatcher lineNumberWatcher = new LineNumberWatcher();
        return new NominateLinesHolder(view, lineNumberWatcher);
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    public static class NominateLinesHolder extends RecyclerView.ViewHolder {
        TextView serviceIdText;
        EditText lineInput;
        RelativeLayout displayRow;
        LinearLayout enterRow;
        Button phoneAddButton;
        LineNumberWatcher lineWatcher;

        public NominateLinesHolder(View itemView, LineNumberWatcher lineNumberWatch) {
            super(itemView);

            serviceIdText = (TextView) itemView.findViewById(R.id.service_id);
            lineInput = (EditText) itemView.findViewById(R.id.line_input);
            displayRow = (RelativeLayout) itemView.findViewById(R.id.phone_icon_display_row);
            enterRow = (LinearLayout) itemView.findViewById(R.id.phone_icon_enter_row);
            phoneAddButton = (Button) itemView.findViewById(R.id.phone_add_icon);
            lineWatcher = lineNumberWatch;
            lineInput.addTextChangedListener(lineWatcher);
        }
    }

    private class LineNumberWatcher implements TextWatcher {

        private int position;

        public void setPosition(int i) {
            position = i;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, so the row's linenumber follows the input of the holder last
            // bound to that row.
            lines.get(position).linenumber = s.toString();
        }
    }
}
