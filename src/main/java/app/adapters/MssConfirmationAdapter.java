/*
 * Shows each submitted line read-only, with its number, its identification in a smaller size, and
 * a coloured result label. Binding only reads mobileno, custid and result from the adapter's own
 * copy of the list and writes nothing back.
 */
package app.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.bean.MssLineInfo;

import java.util.ArrayList;
import java.util.List;

public class MssConfirmationAdapter extends RecyclerView.Adapter<MssConfirmationAdapter.ConfirmationHolder> {

    public List<MssLineInfo> lines;
    public Context context;

    public MssConfirmationAdapter(Context context,List<MssLineInfo> lines) {
        this.context = context;
        this.lines = new ArrayList<>(lines);
    }

    @Override
    public void onBindViewHolder(ConfirmationHolder holder, int position) {
        MssLineInfo line = lines.get(position);

        String fullText = line.mobileno + " " + String.format("(NRIC: %s)",line.custid);
        SpannableString content = new SpannableString(fullText);
        // The span starts at the fixed index 8, which is the space after an eight-character number
        // such as 81234567, so only the bracketed identification part is drawn at 80% size. The
        // text is always at least 9 characters long, so the index stays in range.
        content.setSpan(new RelativeSizeSpan(0.8f),8,content.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.contentText.setText(content);

        String resultText = line.result;

        // SUCCESS in any letter case shows green; any other non-empty result shows its text in
        // red; a null or empty result hides the label.
        if(resultText != null && resultText.equalsIgnoreCase("SUCCESS")) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(line.result);
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.successGreenMss));
        } else if(resultText != null && !resultText.isEmpty()) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(line.result);
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.alertRed2));
        } else {
            holder.statusText.setVisibility(View.GONE);
        }

    }

    @Override
    public ConfirmationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mss_confirmation, parent, false);

        // One holder type serves every row, since all rows share the same layout.
        return new ConfirmationHolder(view);
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    public static class ConfirmationHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        TextView statusText;

        public ConfirmationHolder(View itemView) {
            super(itemView);

            contentText = (TextView) itemView.findViewById(R.id.content);
            statusText = (TextView) itemView.findViewById(R.id.status);
        }
    }
}
