/*
 * Lists per-line SMS or MMS usage counts, with the breakdown type fixed at construction. Row 0 is
 * labelled from a string resource, and each later row with its plan name plus service id. Holders
 * come from breakdown_list_item; the holder constructor adds left padding to the name and zeroes
 * the usage view's margins once, since neither changes from row to row. The unit view is cleared
 * on every bind because these counts carry no unit.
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
import com.m1.mym1.util.Logger;

import java.util.List;

public class UsageBreakdownAdapter2 extends RecyclerView.Adapter<UsageBreakdownAdapter2.UsageBreakdownViewHolder> {

    public enum UsageBreakdownType {
        SMS, MMS
    }

    /**
     * Held by reference to the caller's list, not copied.
     */
    private final List<UsageDetail> usages;
    private final UsageBreakdownType breakdownType;

    public UsageBreakdownAdapter2(List<UsageDetail> usages, UsageBreakdownType breakdownType) {
        this.usages = usages;
        this.breakdownType = breakdownType;
    }

    @Override
    public void onBindViewHolder(UsageBreakdownViewHolder viewHolder, int i) {
        UsageDetail usage = usages.get(i);
        // Each "%" in the plan name is doubled so String.format prints it literally; for example
        // "Talk %" becomes "Talk %% (%s)" and formats to "Talk % (8123)". String.valueOf turns a
        // null name into "null".
        String planName = i > 0 ? (String.valueOf(usage.plan_name).replace("%", "%%") + " (%s)") :
                M1Application.getAppContext().getString(R.string.main_line_params);

        viewHolder.nameText.setText(String.format(planName, usage.service_id));

        switch(breakdownType) {
            case SMS: {
                // Formatting with %s prints a null count as "null" instead of throwing.
                viewHolder.usageText.setText(String.format("%s", usage.usage_sms_local_n));
                break;
            }
            case MMS: {
                viewHolder.usageText.setText(String.format("%s", usage.usage_mms_local_n));
                break;
            }
            default: {
                Logger.info(String.format("breakdownType for %s is neither SMS nor MMS",
                        planName));
                viewHolder.usageText.setText(R.string.default_value);
                break;
            }
        }
        // Runs after every case so a reused holder never keeps unit text.
        viewHolder.paramText.setText(null);
    }

    @Override
    public UsageBreakdownViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewHolder = LayoutInflater.from(viewGroup.getContext())
                                .inflate( R.layout.breakdown_list_item, viewGroup, false);

        return new UsageBreakdownViewHolder(viewHolder);
    }

    @Override
    public int getItemCount() {
        return usages.size();
    }

    public static class UsageBreakdownViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView usageText;
        private final TextView paramText;

        public UsageBreakdownViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.breakdown_used_text);
            usageText = itemView.findViewById(R.id.breakdown_used_usage);
            paramText = itemView.findViewById(R.id.breakdown_used_param);

            // Additional padding on the left
            nameText.setPadding(
                    M1Application.getAppContext().getResources().getDimensionPixelSize(R.dimen.padding),
                    0, 0, 0);

            // Reset margins
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) usageText.getLayoutParams();
            // Done once per holder, because every row of this adapter uses the same zero margins.
            layoutParams.setMargins(0, 0, 0, 0);
            usageText.setLayoutParams(layoutParams);
        }
    }
}
