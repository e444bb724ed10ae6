/*
 * Shows one row per usage record, each with a line label, the data used, and a second usage figure
 * whose row appears only when that figure is positive. The constructor copies the given list into
 * a new ArrayList, so later changes to the caller's list do not reach the adapter.
 * onCreateViewHolder inflates the row layout and UsageViewHolder finds its views once;
 * onBindViewHolder then fills them per position, and getItemCount limits positions to the copied
 * list's size.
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

import java.util.ArrayList;
import java.util.List;

public class DataUsageAdapter extends RecyclerView.Adapter<DataUsageAdapter.UsageViewHolder> {
    public DataUsageAdapter(List<UsageDetail> usages) {
        this.usages = new ArrayList<>(usages);
    }

    private List<UsageDetail> usages;

    /**
     * Caches the row's views when the holder is created, so binding does no view lookups; each
     * *Param view is passed to the usage-text helper together with its usage view.
     */
    public static class UsageViewHolder extends RecyclerView.ViewHolder {
        TextView usedText;
        TextView usedUsage;
        RelativeLayout passportRow;
        TextView passportUsage;

        TextView usedParam;
        TextView passportParam;

        public UsageViewHolder(View itemView) {
            super(itemView);
            usedText = itemView.findViewById(R.id.data_used_text);
            usedUsage = itemView.findViewById(R.id.data_used_usage);
            passportRow = itemView.findViewById(R.id.data_passport_row);
            passportUsage = itemView.findViewById(R.id.data_passport_usage);

            usedParam = itemView.findViewById(R.id.data_used_param);
            passportParam = itemView.findViewById(R.id.data_passport_param);
        }
    }

    @Override
    public void onBindViewHolder(UsageViewHolder holder, int position) {
        UsageDetail usage = usages.get(position);
        // Position 0 takes its label from a string resource; each later row builds a format string
        // from the plan name with every "%" doubled so it prints literally, then appends " (%s)"
        // for the service id. For example "Data 50%" becomes "Data 50%% (%s)", which formats to
        // "Data 50% (9123)" for service id 9123. String.valueOf turns a null name into "null".
        String planName = position > 0 ? (String.valueOf(usage.plan_name).replace("%", "%%") + " (%s)") :
                M1Application.getAppContext().getString(R.string.main_line_params);
        // Both label sources go through String.format, so service_id also fills any placeholder in
        // the resource string used for row 0.
        holder.usedText.setText(String.format(planName, usage.service_id));

        // current_usage_bytes is unboxed here, so it must not be null.
        CommonUtil.setDataUsageText(usage.current_usage_bytes.doubleValue(), holder.usedUsage, holder.usedParam);

        // Visibility is set on both branches because holders are reused, and a row hidden for one
        // record must show again for the next. A null, zero or negative value hides the row.
        if (usage.dp_usage_bytes != null && usage.dp_usage_bytes > 0) {
            holder.passportRow.setVisibility(View.VISIBLE);
            CommonUtil.setDataUsageText(usage.dp_usage_bytes.doubleValue(), holder.passportUsage, holder.passportParam);
        } else {
            holder.passportRow.setVisibility(View.GONE);
        }
    }

    @Override
    public UsageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewHolder = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_data_used_list_item, viewGroup, false);

        return new UsageViewHolder(viewHolder);
    }

    @Override
    public int getItemCount() {
        return usages.size();
    }
}
