/*
 * Lists plan details as rows showing each plan's name and its entitlement volume. The constructor
 * copies the given list; the holder caches the name, value and unit views, and binding passes the
 * entitlement to CommonUtil together with the value and unit views.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.bean.PlanDetail;
import com.m1.mym1.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class VasEntitlementAdapter extends RecyclerView.Adapter<VasEntitlementAdapter.VasEntitlementViewHolder> {
    public VasEntitlementAdapter(List<PlanDetail> plans) {
        this.plans = new ArrayList<>(plans);
    }

    private List<PlanDetail> plans;

    /**
     * Caches the three row views once per holder so binding does no lookups.
     */
    public static class VasEntitlementViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView entitlementText;
        TextView paramText;

        public VasEntitlementViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.vas_name);
            entitlementText = itemView.findViewById(R.id.vas_entitlement);
            paramText = itemView.findViewById(R.id.vas_param);
        }
    }

    @Override
    public void onBindViewHolder(VasEntitlementViewHolder holder, int position) {
        PlanDetail planDetail = plans.get(position);

        // A null entry leaves the row's views as they are.
        if (planDetail != null) {
            holder.nameText.setText(planDetail.plan_name);
            // entitlement is unboxed to a double here, so it must not be null for a non-null plan.
            CommonUtil.setDataVolumeText(planDetail.entitlement.doubleValue(), holder.entitlementText,
                    holder.paramText);
        }
    }

    @Override
    public VasEntitlementViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewHolder = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_data_vas_list_item, viewGroup, false);

        return new VasEntitlementViewHolder(viewHolder);
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }
}
