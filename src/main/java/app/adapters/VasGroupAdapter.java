/*
 * Lists groups as rows whose look and click target depend on the subscribed flag fixed at
 * construction. In a subscribed list each row describes the group's first Vas, shows the
 * subscribed icon and a right arrow, can show activation dates, and sends clicks to cancelListener
 * through VasCancelClickListener. Otherwise the row shows the group's short description and an add
 * icon, and clicks go to addListener through VasAddClickListener. The two listeners are
 * package-private so those click classes can reach them, and groups is a copy of the list passed
 * in.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.bean.Vas;
import com.m1.mym1.bean.VasGroup;
import com.m1.mym1.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VasGroupAdapter extends RecyclerView.Adapter<VasGroupAdapter.VasGroupViewHolder> {
    /**
     * One callback type serves both add and cancel, told apart by which listener the adapter
     * calls.
     */
    public interface VasGroupListener {
        public void onVasGroupSelected(VasGroup selectedGroup);
    }

    private Context context;
    private boolean subscribed;
    public List<VasGroup> groups;


    VasGroupListener addListener;
    VasGroupListener cancelListener;

    /**
     * Only affects subscribed rows; the five-argument constructor passes false.
     */
    private boolean showActivationDates;

    public VasGroupAdapter(Context context, boolean subscribed,
                           VasGroupListener addListener, VasGroupListener cancelListener,
                           List<VasGroup> groups) {
        this(context, subscribed, addListener, cancelListener, groups, false);
    }

    public VasGroupAdapter(Context context, boolean subscribed,
                           VasGroupListener addListener, VasGroupListener cancelListener,
                           List<VasGroup> groups, boolean showActivationDates) {
        this.context = context;
        this.subscribed = subscribed;
        this.addListener = addListener;
        this.cancelListener = cancelListener;
        // Copied into a new ArrayList, so the caller's later changes to its own list do not reach
        // the adapter.
        this.groups = new ArrayList<>(groups);
        this.showActivationDates = showActivationDates;
    }

    @Override
    public void onBindViewHolder(VasGroupViewHolder holder, int position) {
        VasGroup group = groups.get(position);
        Vas vas;

        if (subscribed) {
            // A subscribed group must hold at least one Vas; an empty vases list throws
            // IndexOutOfBoundsException here.
            vas = group.vases.get(0);
            holder.subscribedIcon.setVisibility(View.VISIBLE);
            holder.actionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_right));
            holder.container.setOnClickListener(new VasCancelClickListener(this, group));
            bindDescription(holder, vas.vasName);

            // When the group name and the Vas name match ignoring case, the description is hidden
            // after bindDescription has run, so the same text does not appear twice in the row.
            if (group.groupName.equalsIgnoreCase(vas.vasName)) {
                holder.descText.setVisibility(View.GONE);
            }

            // Dates show only when the flag is on and a start date exists; the end date is
            // optional.
            if (showActivationDates && vas.activationStartDate != null) {
                holder.dateText.setVisibility(View.VISIBLE);
                bindActivationDates(holder, vas.activationStartDate, vas.activationEndDate);
            } else {
                holder.dateText.setVisibility(View.GONE);
            }

        } else {
            holder.subscribedIcon.setVisibility(View.GONE);
            holder.actionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_add));
            holder.container.setOnClickListener(new VasAddClickListener(this, group));
            // Unsubscribed rows show the group's short description instead of a Vas name and never
            // show dates.
            bindDescription(holder, group.shortDesc);
            holder.dateText.setVisibility(View.GONE);
        }

        holder.nameText.setText(group.groupName);
    }

    @Override
    public VasGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_dp_roam_srv_vas_item, parent, false);
        VasGroupViewHolder holder = new VasGroupViewHolder(v);
        return holder;
    }

    /**
     * Sets visibility on both branches because holders are reused; a null or empty description
     * hides the view.
     */
    private void bindDescription(VasGroupViewHolder holder, String description) {
        if (description != null && description.length() > 0) {
            holder.descText.setText(description);
            holder.descText.setVisibility(View.VISIBLE);
        } else {
            holder.descText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public class VasGroupViewHolder extends RecyclerView.ViewHolder {
        ImageView subscribedIcon;
        ImageView actionIcon;

        TextView nameText;
        TextView descText;
        TextView dateText;

        RelativeLayout container;

        public VasGroupViewHolder(View itemView) {
            super(itemView);
            subscribedIcon = itemView.findViewById(R.id.dp_roam_srv_subscribed_img);
            actionIcon = itemView.findViewById(R.id.dp_roam_srv_btn_img);
            nameText = itemView.findViewById(R.id.dp_roam_srv_vas_name);
            descText = itemView.findViewById(R.id.dp_roam_srv_vas_desc);
            dateText = itemView.findViewById(R.id.dp_roam_srv_vas_activation_start_date);
            container = itemView.findViewById(R.id.dp_roam_srv_container);
        }
    }

    /**
     * Dates are Long milliseconds passed to new Date. With no end date the text uses
     * dp_activated_on with the start date; otherwise dp_validity_period is filled with start then
     * end. activationStart is unboxed, which the caller guards by checking it for null first.
     */
    private void bindActivationDates(final VasGroupViewHolder holder,
                                     final Long activationStart, final Long activationEnd) {
        final String startDate = CommonUtil.formatDate(new Date(activationStart),
                context.getString(R.string.acc_date_format));

        final String activationDateText;

        if (activationEnd == null) {
            activationDateText = String.format(context.getString(R.string.dp_activated_on), startDate);
        } else {
            final String endDate = CommonUtil.formatDate(new Date(activationEnd),
                    context.getString(R.string.acc_date_format));

            activationDateText = String.format(context.getString(R.string.dp_validity_period), startDate, endDate);
        }

        holder.dateText.setText(activationDateText);
    }
}
