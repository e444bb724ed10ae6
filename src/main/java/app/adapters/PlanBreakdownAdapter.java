/*
 * Lists plan entitlements, one row per plan, showing the plan name and, for the breakdown type
 * fixed at construction, its SMS count or voice minutes. Each row uses the breakdown_list_item
 * layout with name, usage and unit views. Values at or above 99999999 show the "unlimited" string,
 * and in that case the usage view's margins are zeroed and the unit text is cleared. The plans
 * list is kept by reference, not copied, so the caller's later changes show once a notify call is
 * made.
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
import com.m1.mym1.bean.PlanDetail;
import com.m1.mym1.util.CommonUtil;

import java.math.BigDecimal;
import java.util.List;

public class PlanBreakdownAdapter extends RecyclerView.Adapter<PlanBreakdownAdapter.PlanBreakdownViewHolder> {

    public enum PlanBreakdownType {
        DATA, MESSAGE, VOICE
    }

    /**
     * Held by reference to the caller's list.
     */
    private final List<PlanDetail> plans;
    private PlanBreakdownType breakdownType;

    public PlanBreakdownAdapter(List<PlanDetail> plans, PlanBreakdownType breakdownType) {
        this.plans = plans;
        this.breakdownType = breakdownType;
    }

    @Override
    public void onBindViewHolder(PlanBreakdownViewHolder viewHolder, int i) {
        // Reset margins
        final RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) viewHolder.usageText.getLayoutParams();
        // Each switch case reads only its own entitlement field, so the other one may be null for
        // this type.
        PlanDetail plan = plans.get(i);
        String planName = plan.plan_name;

        viewHolder.nameText.setText(planName);

        switch(breakdownType) {
            case MESSAGE: {
                // Message rows always get zero margins, whether or not the count counts as
                // unlimited.
                layoutParams.setMargins(0, 0, 0, 0);
                viewHolder.usageText.setLayoutParams(layoutParams);

                // intValue requires a non-null count. For example 99999999 or more shows the
                // unlimited string, while 500 shows "500".
                if (plan.sms_entitlement_n.intValue() >= 99999999) {
                    viewHolder.usageText.setText(M1Application.getAppContext().getString(R.string.unlimited));
                } else {
                    viewHolder.usageText.setText(String.format("%s", plan.sms_entitlement_n));
                }
                // A null unit clears any unit text left on a reused holder.
                viewHolder.paramText.setText(null);

                break;
            }
            case VOICE: {
                // The entitlement in seconds is converted to minutes by CommonUtil and kept as a
                // BigDecimal.
                final BigDecimal voiceMins = CommonUtil.secondsToMinutes(plan.voice_entitlement_sec);

                // compareTo is used because BigDecimal has no relational operators; any result at
                // or above 99999999 minutes counts as unlimited.
                if (voiceMins.compareTo(BigDecimal.valueOf(99999999L)) >= 0) {
                    layoutParams.setMargins(0, 0, 0, 0);
                    viewHolder.usageText.setLayoutParams(layoutParams);

                    viewHolder.usageText.setText(M1Application.getAppContext().getString(R.string.unlimited));
                    viewHolder.paramText.setText(null);
                } else {
                    // Finite minutes print through %s with the minute unit string beside them.
                    viewHolder.usageText.setText(String.format("%s", voiceMins));
                    viewHolder.paramText.setText(M1Application.getAppContext().getString(R.string.minute));
                }

                break;
            }
        }
    }

    @Override
    public PlanBreakdownViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewHolder = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.breakdown_list_item, viewGroup, false);

        return new PlanBreakdownViewHolder(viewHolder);
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    public static class PlanBreakdownViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView usageText;
        private final TextView paramText;

        public PlanBreakdownViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.breakdown_used_text);
            usageText = itemView.findViewById(R.id.breakdown_used_usage);
            paramText = itemView.findViewById(R.id.breakdown_used_param);
        }
    }
}
