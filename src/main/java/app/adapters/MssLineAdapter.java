/*
 * Lists the user's existing lines, each with a primary radio, its number, its identification and a
 * close icon. Only one row is meant to be primary: selectedPosition, shared with
 * LinePrimaryClickListener, records it, and that listener uses recyclerView to find the old row
 * and clear it. Close and primary taps are reported through the two ItemChildClickListeners, which
 * callers set with the setters.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ItemChildClickListener;

import com.m1.mym1.R;
import com.m1.mym1.bean.MssLineInfo;

import java.util.ArrayList;
import java.util.List;

public class MssLineAdapter extends RecyclerView.Adapter<MssLineAdapter.LineHolder> {

    public List<MssLineInfo> lines;
    ItemChildClickListener primaryListener;
    ItemChildClickListener closeListener;
    /**
     * -1 means no row is selected yet; bind sets it for any row whose line is primary.
     */
    int selectedPosition = -1;
    private String currentCustId = "";
    /**
     * Used by LinePrimaryClickListener to reach the view holder of the previously selected row.
     */
    RecyclerView recyclerView;

    public MssLineAdapter(String currentCustId, List<MssLineInfo> lines1, RecyclerView recyclerView) {
        lines = new ArrayList<>(lines1);
        this.currentCustId = currentCustId;
        this.recyclerView = recyclerView;
    }

    public void setCloseListener(ItemChildClickListener listener) {
        closeListener = listener;
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        MssLineInfo line = lines.get(position);

        if (line != null) {

            // A primary row shows its label and hides its close icon; other rows do the reverse,
            // so the primary line offers no close icon.
            if (line.isprimary) {
                holder.primaryRadio.setChecked(true);
                holder.primaryRadio.setVisibility(View.VISIBLE);
                holder.primaryRadio.setEnabled(true);
                selectedPosition = position;
                holder.primaryText.setVisibility(View.VISIBLE);
                holder.closeIcon.setVisibility(View.GONE);
            } else {
                holder.primaryRadio.setChecked(false);
                holder.primaryRadio.setVisibility(View.VISIBLE);
                holder.primaryRadio.setEnabled(true);
                holder.primaryText.setVisibility(View.GONE);
                holder.closeIcon.setVisibility(View.VISIBLE);
            }

            // Runs after the branch above and overrides it: for a line with another custid, the
            // radio is hidden but keeps its space, and it is disabled, even when that line is
            // primary.
            if (!line.custid.equals(currentCustId)) {
                holder.primaryRadio.setVisibility(View.INVISIBLE);
                holder.primaryRadio.setEnabled(false);
            }

            // Listeners are made fresh on each bind so that they carry this row's current
            // position.
            holder.primaryRadio.setOnClickListener(new LinePrimaryClickListener(this, position, holder));

            holder.mobileNumberText.setText(line.serviceid);
            holder.identificationText.setText(line.custid);
            holder.closeIcon.setOnClickListener(new LineCloseClickListener(this, position));
        }
    }

    public void setPrimaryListener(ItemChildClickListener listener) {
        primaryListener = listener;
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_mss_item, parent, false);
        return new LineHolder(view);
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    public static class LineHolder extends RecyclerView.ViewHolder {
        RadioButton primaryRadio;
        TextView mobileNumberText;
        TextView identificationText;
        TextView primaryText;
        ImageView closeIcon;

        public LineHolder(View itemView) {
            super(itemView);

            primaryRadio = (RadioButton) itemView.findViewById(R.id.line_primary);
            mobileNumberText = (TextView) itemView.findViewById(R.id.line_mobile_number);
            identificationText = (TextView) itemView.findViewById(R.id.line_identification_number);
            primaryText = (TextView) itemView.findViewById(R.id.line_primary_text);
            closeIcon = (ImageView) itemView.findViewById(R.id.line_close);
        }
    }
}
