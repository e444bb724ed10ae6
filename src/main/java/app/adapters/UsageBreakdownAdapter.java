/*
 * Fills a usage breakdown list where each row shows a plan name indented by its level and a total
 * in minutes. The total adds four second counters for calls and video and converts the sum. The
 * list is kept as given, so the caller's later changes appear once the adapter is told to refresh.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.UsageDetail;
import com.m1.mym1.util.CommonUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * Adapter to put data into the usage breakdown view.
 *
 */
public class UsageBreakdownAdapter extends RecyclerView.Adapter<UsageBreakdownAdapter.UsageViewHolder> {
    public static class UsageViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;
        private final TextView usageText;
        private final TextView paramText;

        public UsageViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.breakdown_used_text);
            usageText = (TextView) itemView.findViewById(R.id.breakdown_used_usage);
            paramText = (TextView) itemView.findViewById(R.id.breakdown_used_param);
        }
    }

    private List<UsageDetail> usages;

    public UsageBreakdownAdapter(List<UsageDetail> usages) {
        // No copy is made, so this adapter and the caller share the list.
        this.usages = usages;
    }

    @Override
    public void onBindViewHolder(UsageViewHolder holder, int position) {
        UsageDetail usage = usages.get(position);

        holder.textView.setText(usage.plan_name);
        // The cast requires the text view to sit directly in a RelativeLayout in
        // breakdown_list_item.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
        // The indent grows in equal steps with view_indent: level 2 gives twice row_padding_left
        // and level 0 gives none. It is set on every bind, so a reused row doesn't keep an earlier
        // indent.
        params.setMarginStart(
                holder.textView.getContext().getResources().getDimensionPixelSize(R.dimen.row_padding_left) * usage.view_indent  //extra padding
        );

        // Adds outgoing local calls, forwarded calls, outgoing video and forwarded video. For
        // example, 90 + 30 + 0 + 0 gives 120 seconds for secondsToMinutes. A null counter throws
        // when longValue is called.
        BigDecimal minutes = CommonUtil.secondsToMinutes(Long.valueOf(
                usage.usage_local_call_out_sec.longValue() + usage.usage_call_forward_sec.longValue()
                        + usage.usage_video_out_sec.longValue() + usage.usage_video_forward_sec.longValue()
        ));
        // %s prints the BigDecimal's own string form.
        holder.usageText.setText(String.format("%s", minutes));
        // The unit label comes from the application context, not the row's context.
        holder.paramText.setText(M1Application.getAppContext().getString(R.string.minute));
    }

    @Override
    public UsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.breakdown_list_item, parent, false);

        return new UsageViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return usages.size();
    }

}
