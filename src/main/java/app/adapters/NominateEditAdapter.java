/*
 * Lists nominated lines for editing; each row has a remove button that reports the row position to
 * the adapter's listener. The starting rows are kept aside so that revertChanges can put the list
 * back after removals.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ItemChildClickListener;

import com.m1.mym1.R;
import com.m1.mym1.bean.NominateLinesDetail;

import java.util.ArrayList;
import java.util.List;

public class NominateEditAdapter extends RecyclerView.Adapter<NominateEditAdapter.NominateEditHolder> {

    public List<NominateLinesDetail> lines;
    ItemChildClickListener listener;
    /**
     * A separate list from lines, so adding or removing rows in lines never changes it.
     */
    private final List<NominateLinesDetail> savedLines;

    public NominateEditAdapter(List<NominateLinesDetail> lines1) {
        lines = new ArrayList<>(lines1);
        savedLines = new ArrayList<>(lines1);
    }

    /**
     * Puts back the rows the adapter was created with, dropping any change made since.
     */
    public void revertChanges() {
        // Copies the saved list again so the snapshot stays intact for later reverts. It restores
        // which rows are present and their order, while the row objects are the same ones as
        // before.
        lines = new ArrayList<>(savedLines);
        notifyDataSetChanged();
    }

    public void setListener(ItemChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(NominateEditHolder holder, int position) {
        NominateLinesDetail line = lines.get(position);

        if (line != null) {
            holder.serviceIdText.setText(line.linenumber);
            // The remove click is wired only if a listener was set before this bind; a listener
            // set later takes effect only on rows bound after that.
            if (listener != null) {
                // PhoneRemoveClickListener reports this bind-time position, so after rows change,
                // a full refresh such as the one in revertChanges keeps the positions current.
                holder.phoneRemoveIcon.setOnClickListener(new PhoneRemoveClickListener(this, position));
            }
        }
    }

    @Override
    public NominateEditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nominate_lines_edit_item, parent, false);
        return new NominateEditHolder(view);
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    public static class NominateEditHolder extends RecyclerView.ViewHolder {
        TextView serviceIdText;
        EditText lineInput;
        RelativeLayout phoneIconDisplayRow;
        LinearLayout phoneIconEnterRow;
        ImageButton phoneRemoveIcon;

        public NominateEditHolder(View itemView) {
            super(itemView);

            serviceIdText = (TextView) itemView.findViewById(R.id.service_id);
            lineInput = (EditText) itemView.findViewById(R.id.line_input);
            phoneIconDisplayRow = (RelativeLayout) itemView.findViewById(R.id.phone_icon_display_row);
            phoneIconEnterRow = (LinearLayout) itemView.findViewById(R.id.phone_icon_enter_row);
            phoneRemoveIcon = (ImageButton) itemView.findViewById(R.id.phone_remove_icon);
        }
    }
}
