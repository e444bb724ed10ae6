package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.RedemptionHistoryItem;
import com.m1.mym1.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists reward redemptions with their date, spent points and reward name.
 */
public class RedemptionHistoryAdapter extends RecyclerView.Adapter<RedemptionHistoryAdapter.RedemptionViewHolder> {

    public List<RedemptionHistoryItem> items;

    private Context context;

    public RedemptionHistoryAdapter(List<RedemptionHistoryItem> items, Context context) {
        // Copies the list, so later changes to the caller's list do not change the rows.
        this.items = new ArrayList<>(items);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RedemptionViewHolder holder, int position) {
        RedemptionHistoryItem item = items.get(position);
        // A null entry leaves the row unbound, so a recycled holder keeps its earlier text.
        if (item != null) {
            String convertedDate = CommonUtil.formatDate(item.redemptiondate, M1Application.getAppContext().getString(R.string.sunperks_date_format));
            // Points are shown as spent, e.g. 250 becomes "-250". Locale.ENGLISH keeps the digits
            // ASCII.
            String convertedPoints = String.format(Locale.ENGLISH, "-%d", item.redemptionpoints);
            holder.dateView.setText(convertedDate);
            holder.pointsView.setText(convertedPoints);
            // The format string comes from resources and takes the reward name as its argument.
            holder.rewardNameView.setText(String.format(context.getResources().getString(R.string.sunperks_redemption_redeemed), item.rewardname));
        }
    }

    @Override
    public RedemptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_redemption_history_item, parent, false);
        return(new RedemptionViewHolder(v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RedemptionViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView pointsView;
        TextView rewardNameView;

        public RedemptionViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.redemption_date);
            pointsView = itemView.findViewById(R.id.redemption_points);
            rewardNameView = itemView.findViewById(R.id.redemption_item);
        }
    }
}
